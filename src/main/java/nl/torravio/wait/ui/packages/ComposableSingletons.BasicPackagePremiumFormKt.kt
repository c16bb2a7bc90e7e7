package nl.torravio.wait.ui.packages

import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.a_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import kotlin.jvm.internal.v_2
import nl.torravio.wait.R
import resources.ColorResources
import resources.PainterResources

// Every lambda skips its content when nothing changed and the composer allows skipping.
object `ComposableSingletons$BasicPackagePremiumFormKt` {

    val backIcon = a_2.c(-1727134882, { composer: Composer, changed: Int ->
        if ((changed and 0b1011) == 0b0010 && composer.i()) {
            composer.D()
        } else {
            IconKt.b(PainterResources.painterResource(R.drawable.arrow_left, composer), v_2.w(R.string.general_back, composer), null, ColorResources.colorResource(R.color.colorPrimaryText, composer), composer, 0, 4)
        }
    }, false)

    val closeButtonText = a_2.c(1175048671, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0b01010001) == 0b00010000 && composer.i()) {
            composer.D()
        } else {
            val modifier = PaddingKt.g(Modifier, 4f, 2f)
            val label = v_2.w(R.string.general_close, composer).uppercase()
            val textColor = ColorResources.colorResource(R.color.colorPrimaryText, composer)
            val font = FontWeight.k
            TextKt.b(label, modifier, textColor, coil.a_2.n(14), null, font, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199728, 0, 131024)
        }
    }, false)

    val nameLabel = a_2.c(-1675508334, { composer: Composer, changed: Int ->
        if ((changed and 0b1011) == 0b0010 && composer.i()) {
            composer.D()
        } else {
            TextKt.b(v_2.w(R.string.basic_package_form_name, composer) + " *", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyle(0L, coil.a_2.n(16), null, null, null, 0L, null, null, 0L, 4194301), composer, 0, 0, 65534)
        }
    }, false)

    val namePlaceholder = a_2.c(-659288207, { composer: Composer, changed: Int ->
        if ((changed and 0b1011) == 0b0010 && composer.i()) {
            composer.D()
        } else {
            TextKt.b(v_2.w(R.string.basic_package_form_name, composer) + " *", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyle(0L, coil.a_2.n(16), null, null, null, 0L, null, null, 0L, 4194301), composer, 0, 0, 65534)
        }
    }, false)

    val emailLabel = a_2.c(-1683457655, { composer: Composer, changed: Int ->
        if ((changed and 0b1011) == 0b0010 && composer.i()) {
            composer.D()
        } else {
            TextKt.b(v_2.w(R.string.basic_package_form_email, composer) + " *", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyle(0L, coil.a_2.n(16), null, null, null, 0L, null, null, 0L, 4194301), composer, 0, 0, 65534)
        }
    }, false)

    val emailPlaceholder = a_2.c(-53491800, { composer: Composer, changed: Int ->
        if ((changed and 0b1011) == 0b0010 && composer.i()) {
            composer.D()
        } else {
            TextKt.b(v_2.w(R.string.basic_package_form_email, composer) + " *", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyle(0L, coil.a_2.n(16), null, null, null, 0L, null, null, 0L, 4194301), composer, 0, 0, 65534)
        }
    }, false)

    val emailConfirmLabel = a_2.c(1787698826, { composer: Composer, changed: Int ->
        if ((changed and 0b1011) == 0b0010 && composer.i()) {
            composer.D()
        } else {
            TextKt.b(v_2.w(R.string.basic_package_form_email_confirm, composer) + " *", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyle(0L, coil.a_2.n(16), null, null, null, 0L, null, null, 0L, 4194301), composer, 0, 0, 65534)
        }
    }, false)

    val emailConfirmPlaceholder = a_2.c(-877302615, { composer: Composer, changed: Int ->
        if ((changed and 0b1011) == 0b0010 && composer.i()) {
            composer.D()
        } else {
            TextKt.b(v_2.w(R.string.basic_package_form_email_confirm, composer) + " *", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyle(0L, coil.a_2.n(16), null, null, null, 0L, null, null, 0L, 4194301), composer, 0, 0, 65534)
        }
    }, false)

    val commentLabel = a_2.c(963888011, { composer: Composer, changed: Int ->
        if ((changed and 0b1011) == 0b0010 && composer.i()) {
            composer.D()
        } else {
            TextKt.b(v_2.w(R.string.basic_package_form_comment, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyle(0L, coil.a_2.n(16), null, null, null, 0L, null, null, 0L, 4194301), composer, 0, 0, 65534)
        }
    }, false)

    val commentPlaceholder = a_2.c(-1701113430, { composer: Composer, changed: Int ->
        if ((changed and 0b1011) == 0b0010 && composer.i()) {
            composer.D()
        } else {
            TextKt.b(v_2.w(R.string.basic_package_form_comment, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyle(0L, coil.a_2.n(16), null, null, null, 0L, null, null, 0L, 4194301), composer, 0, 0, 65534)
        }
    }, false)

    val submitButtonText = a_2.c(-1111591931, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0b01010001) == 0b00010000 && composer.i()) {
            composer.D()
        } else {
            val modifier = PaddingKt.g(Modifier, 4f, 2f)
            val label = v_2.w(R.string.basic_package_form_submit, composer).uppercase()
            val textColor = ColorResources.colorResource(R.color.colorPrimaryText, composer)
            val font = FontWeight.k
            TextKt.b(label, modifier, textColor, coil.a_2.n(14), null, font, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199728, 0, 131024)
        }
    }, false)
}
