package nl.torravio.wait.ui.locations

import android.location.Location
import androidx.activity.r_2
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.f_2
import androidx.compose.material.ColorsKt
import androidx.compose.material.ProgressIndicatorKt
import androidx.compose.material.p_2
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.q_2
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.fragment.app.FragmentManager
import androidx.sqlite.db.framework.d_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.GPSAccessState
import nl.torravio.wait.models.WaitGTFSStopSession
import nl.torravio.wait.models.WaitGTFSVehicleSession
import nl.torravio.wait.models.WaitQRSession
import nl.torravio.wait.models.map.MapSurrounding
import nl.torravio.wait.views.LocationAccessComposable

class LocationsPageSheetContent(
    private val parentFragmentManager: FragmentManager,
    private val surroundings: State<List<MapSurrounding>?>,
    private val activeSurrounding: State<Int?>,
    private val currentLocation: MutableState<Location?>,
    private val coroutineScope: CoroutineScope,
    private val locationsMapFragment: MutableState<LocationsMapFragment?>,
    private val sheetState: p_2,
    private val gpsAccessState: State<GPSAccessState>,
    private val inSession: State<Boolean?>
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(
        columnScope: ColumnScope,
        composer: Composer,
        changed: Int
    ) {
        // Returns early only when bit 0x10 of changed is set, bits 0x41 are clear and composer.i()
        // is true. For example, 0x10 and 0x30 qualify, while 0x11 and 0x50 do not.
        if ((changed and 0x51) == 0x10 && composer.i()) {
            composer.D()
            return
        }

        val modifier = SizeKt.s(SizeKt.i(Modifier))
        composer.v(-483455358)
        val measurePolicy = ColumnKt.a(f_2.c, androidx.compose.ui.a_2.a_3.m, composer)
        composer.v(-1323940314)
        val density = composer.K(CompositionLocalsKt.e)
        val layoutDirection = composer.K(CompositionLocalsKt.k)
        val viewConfiguration = composer.K(CompositionLocalsKt.p)
        val constructor = ComposeUiNode.Companion.b
        val materialized = q_2.a(modifier)
        if (composer.k() !is Applier<*>) {
            d_2.j()
        }
        composer.B()
        if (composer.f()) {
            composer.p(constructor)
        } else {
            composer.n()
        }
        composer.C()
        Updater.c(composer, measurePolicy, ComposeUiNode.Companion.f)
        Updater.c(composer, density, ComposeUiNode.Companion.e)
        Updater.c(composer, layoutDirection, ComposeUiNode.Companion.g)
        materialized.invoke(r_2.d(composer, viewConfiguration, ComposeUiNode.Companion.h, composer), composer, 0)
        composer.v(2058660585)

        // A null list is treated as empty. The list is reversed first, then stable-sorted so that
        // the active surrounding comes first. For example, with [A, B, C] and B active, reversing
        // gives [C, B, A] and sorting gives [B, C, A]. Loading stays true until both the
        // surroundings and the current location are non-null. Both add-stop flags need inSession
        // to be exactly true, so null counts as not in a session. GTFS stop or vehicle sessions
        // enable the service-line button, and QR sessions enable the QR-area button.
        SurroundingListComposable(
            surroundings = (surroundings.value ?: emptyList()).reversed().sortedWith(SurroundingComparator(activeSurrounding)),
            loading = surroundings.value == null || currentLocation.value == null,
            onSurroundingClick = { surrounding: MapSurrounding ->
                locationsMapFragment.value?.showSurrounding(surrounding, true)
                coroutineScope.launch {
                    // Launched on coroutineScope, so the click handler returns without waiting for
                    // the sheet call to finish. The map is asked to show the surrounding before
                    // this runs. A null map fragment skips that step, but the sheet call still
                    // runs.
                    sheetState.a()
                }
            },
            loadingComposable = androidx.compose.runtime.internal.a_2.b(composer, -1159848291) { innerComposer: Composer, innerChanged: Int ->
                if ((innerChanged and 0xb) == 0x2 && innerComposer.i()) {
                    innerComposer.D()
                } else {
                    val boxModifier = PaddingKt.g(SizeKt.s(SizeKt.i(Modifier)), 16f, 8f)
                    val contentAlignment = androidx.compose.ui.a_2.a_3.e
                    innerComposer.v(733328855)
                    val boxMeasurePolicy = BoxKt.c(contentAlignment, false, innerComposer)
                    innerComposer.v(-1323940314)
                    val boxDensity = innerComposer.K(CompositionLocalsKt.e)
                    val boxLayoutDirection = innerComposer.K(CompositionLocalsKt.k)
                    val boxViewConfiguration = innerComposer.K(CompositionLocalsKt.p)
                    val boxConstructor = ComposeUiNode.Companion.b
                    val boxMaterialized = q_2.a(boxModifier)
                    if (innerComposer.k() !is Applier<*>) {
                        d_2.j()
                    }
                    innerComposer.B()
                    if (innerComposer.f()) {
                        innerComposer.p(boxConstructor)
                    } else {
                        innerComposer.n()
                    }
                    innerComposer.C()
                    Updater.c(innerComposer, boxMeasurePolicy, ComposeUiNode.Companion.f)
                    Updater.c(innerComposer, boxDensity, ComposeUiNode.Companion.e)
                    Updater.c(innerComposer, boxLayoutDirection, ComposeUiNode.Companion.g)
                    boxMaterialized.invoke(
                        r_2.d(innerComposer, boxViewConfiguration, ComposeUiNode.Companion.h, innerComposer),
                        innerComposer,
                        0
                    )
                    innerComposer.v(2058660585)

                    // Any access state other than GRANTED shows the location access prompt instead
                    // of a spinner. The progress indicator appears only when access is granted and
                    // data is still loading.
                    if (gpsAccessState.value != GPSAccessState.GRANTED) {
                        innerComposer.v(1286082059)
                        LocationAccessComposable(null, innerComposer, 0, 1)
                        innerComposer.I()
                    } else {
                        innerComposer.v(1286082212)
                        ProgressIndicatorKt.b(
                            0.0f,
                            0,
                            0,
                            29,
                            innerComposer.K(ColorsKt.a).h(),
                            0L,
                            innerComposer,
                            null
                        )
                        innerComposer.I()
                    }
                    innerComposer.I()
                    innerComposer.q()
                    innerComposer.I()
                    innerComposer.I()
                }
            },
            shouldShowAddStopButtonForServiceLine = inSession.value == true &&
                (SessionManager.instance.session is WaitGTFSStopSession ||
                    SessionManager.instance.session is WaitGTFSVehicleSession),
            shouldShowAddStopButtonForQRArea = inSession.value == true && SessionManager.instance.session is WaitQRSession,
            parentFragmentManager = parentFragmentManager,
            composer,
            2100232,
            0
        )

        composer.I()
        composer.q()
        composer.I()
        composer.I()
    }
}
