package nl.torravio.wait.ui.locations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.IconKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.a_2
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import kotlin.jvm.internal.v_2
import nl.torravio.wait.R

/**
 * Each lambda is kept in a property of an object, so one instance is created and every reader
 * reuses it.
 */
internal object `ComposableSingletons$LocationsPageComposableKt` {
    val `lambda-1` = a_2.c(
        -1601275161,
        { composer: Composer, changed: Int ->
            if ((changed and 0b1011) != 0b0010 || !composer.i()) {
                // The icon is emitted unless changed masked with 0b1011 equals 0b0010 and
                // composer.i() is true. For example, changed = 0b0011 masks to 0b0011, so the body
                // always runs.
                IconKt.b(
                    k0.e_2.b(R.drawable.ic_menu_24px, composer),
                    v_2.w(R.string.general_close, composer),
                    null,
                    k0.b_2.a(R.color.colorPrimaryText, composer),
                    composer,
                    0,
                    4,
                )
            } else {
                // This branch is reached only when the masked bits equal 0b0010 and composer.i()
                // returned true. No icon is emitted on this path.
                composer.D()
            }
        },
        false,
    )
}

internal object `ComposableSingletons$SurroundingListComposableKt` {
    /**
     * Both branches leave the body empty, so this lambda emits no content whichever way the check
     * goes.
     */
    val `lambda-1` = a_2.c(-506937981, { composer: Composer, changed: Int ->
        if ((changed and 0b1011) != 0b0010 || !composer.i()) {
        } else {
            composer.D()
        }
    }, false)

    /**
     * Three-argument lambdas test a wider mask, 0b0101_0001 against 0b0001_0000. For example,
     * changed = 0b0001_0000 keeps 0b0001_0000, so composer.i() decides. With changed = 0b0101_0000
     * the mask gives 0b0101_0000, so the item is always drawn.
     */
    val `lambda-2` = a_2.c(-1643317564, { lazyItemScope: LazyItemScope, composer: Composer, changed: Int ->
        if ((changed and 0b0101_0001) != 0b0001_0000 || !composer.i()) {
            SurroundingOVListItem(null, composer, 0, 1)
        } else {
            // This is reached only for the masked value 0b0001_0000 with composer.i() true.
            composer.D()
        }
    }, false)
}

internal object `ComposableSingletons$SurroundingListSearchComposableKt` {
    val `lambda-1` = a_2.c(
        2020683005,
        { composer: Composer, changed: Int ->
            if ((changed and 0b1011) != 0b0010 || !composer.i()) {
                TextKt.b(
                    v_2.w(R.string.locations_map_search_hint, composer),
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    TextStyle(
                        0L,
                        coil.a_2.n(16),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        4194301,
                    ),
                    composer,
                    0,
                    0,
                    65534,
                )
            } else {
                composer.D()
            }
        },
        false,
    )

    /**
     * This is the same hint text at size 16 as lambda-1, but it is a separate instance, so editing
     * one leaves the other unchanged.
     */
    val `lambda-2` = a_2.c(
        -1040220004,
        { composer: Composer, changed: Int ->
            if ((changed and 0b1011) != 0b0010 || !composer.i()) {
                TextKt.b(
                    v_2.w(R.string.locations_map_search_hint, composer),
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    TextStyle(
                        0L,
                        coil.a_2.n(16),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        4194301,
                    ),
                    composer,
                    0,
                    0,
                    65534,
                )
            } else {
                composer.D()
            }
        },
        false,
    )

    val `lambda-3` = a_2.c(
        193844283,
        { composer: Composer, changed: Int ->
            if ((changed and 0b1011) != 0b0010 || !composer.i()) {
                // The search icon and its text both come from the same locations_map_search_hint
                // string, so renaming that resource affects the field hint too.
                IconKt.a(
                    k0.d_2.a(R.drawable.ic_search, composer),
                    v_2.w(R.string.locations_map_search_hint, composer),
                    null,
                    0L,
                    composer,
                    8,
                    12,
                )
            } else {
                composer.D()
            }
        },
        false,
    )

    val `lambda-4` = a_2.c(
        201582880,
        { rowScope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0b0101_0001) != 0b0001_0000 || !composer.i()) {
                // Unlike the hint text, the cancel label sets colorAccent and FontWeight.k in its
                // style. It shares the same size of 16.
                TextKt.b(
                    v_2.w(R.string.locations_map_search_cancel, composer),
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    TextStyle(
                        k0.b_2.a(R.color.colorAccent, composer),
                        coil.a_2.n(16),
                        FontWeight.k,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        4194296,
                    ),
                    composer,
                    0,
                    0,
                    65534,
                )
            } else {
                composer.D()
            }
        },
        false,
    )
}
