package nl.torravio.wait.ui.packages

import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.a_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import kotlin.jvm.internal.v_2
import nl.torravio.wait.R
import resources.ColorResources

// The lambda skips its content when nothing changed and the composer allows skipping.
object `ComposableSingletons$BasicPackageNoticeKt` {

    val moreInfoButtonText = a_2.c(347331131, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0b01010001) == 0b00010000 && composer.i()) {
            composer.D()
        } else {
            val modifier = PaddingKt.g(Modifier, 3f, 3f)
            val label = v_2.w(R.string.basic_package_more_info, composer).uppercase()
            val textColor = ColorResources.colorResource(R.color.colorPrimaryText, composer)
            val font = FontWeight.k
            TextKt.b(label, modifier, textColor, coil.a_2.n(13), null, font, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199728, 0, 131024)
        }
    }, false)
}
