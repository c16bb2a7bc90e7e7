package nl.torravio.wait.ui.locations

import androidx.compose.material.IconKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import k0.b_2
import k0.e_2
import kotlin.jvm.internal.v_2
import nl.torravio.wait.R
import nl.torravio.wait.models.map.MapSurrounding

class SearchIconComposable(
    private val surroundings: State<List<MapSurrounding>?>
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Returns early only when bit 0x2 of changed is set, bits 0x9 are clear and composer.i()
        // is true. For example, 0x2 and 0x6 qualify, while 0x3 does not.
        if ((changed and 0xb) == 0x2 && composer.i()) {
            composer.D()
            return
        }

        IconKt.b(
            e_2.b(R.drawable.ic_search, composer),
            v_2.w(R.string.actionbar_search_hint, composer),
            null,
            if ((surroundings.value ?: emptyList()).isNotEmpty()) {
                composer.v(-1337373794)
                val tint = b_2.a(R.color.colorPrimaryText, composer)
                composer.I()
                tint
            } else {
                composer.v(-1337373664)
                val tint = b_2.a(R.color.colorPrimarySubText, composer)
                composer.I()
                tint
            },
            composer,
            0,
            4
        )
    }
}
