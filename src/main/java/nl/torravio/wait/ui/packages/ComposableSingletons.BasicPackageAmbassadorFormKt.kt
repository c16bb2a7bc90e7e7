/*
 * Provides ready-made composable content for a basic package ambassador form: a back-arrow icon,
 * label and placeholder texts for name, email, email confirmation and comment fields, and submit
 * and close button texts. Each value is a lambda created once, when the object is first accessed,
 * and the same instance is reused afterwards. The strings and colors inside are looked up from
 * resources each time a lambda is composed, so they follow the current configuration.
 */
package nl.torravio.wait.ui.packages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.torravio.wait.R

// Shared composable lambdas of BasicPackageAmbassadorForm.
object BasicPackageAmbassadorFormSingletons {

    /**
     * The string resource doubles as the icon's accessibility description, and the tint replaces
     * the drawable's own colors with colorPrimaryText.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.arrow_left), stringResource(R.string.general_back), tint = colorResource(R.color.colorPrimaryText))
    }
    /**
     * The asterisk is appended after the resolved string, so it ends the text in every
     * translation; the placeholder below renders exactly the same text.
     */
    val nameLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.basic_package_form_name) + " *", style = TextStyle(fontSize = 16.sp))
    }
    val namePlaceholder: @Composable () -> Unit = {
        Text(stringResource(R.string.basic_package_form_name) + " *", style = TextStyle(fontSize = 16.sp))
    }
    val emailLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.basic_package_form_email) + " *", style = TextStyle(fontSize = 16.sp))
    }
    val emailPlaceholder: @Composable () -> Unit = {
        Text(stringResource(R.string.basic_package_form_email) + " *", style = TextStyle(fontSize = 16.sp))
    }
    val emailConfirmLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.basic_package_form_email_confirm) + " *", style = TextStyle(fontSize = 16.sp))
    }
    val emailConfirmPlaceholder: @Composable () -> Unit = {
        Text(stringResource(R.string.basic_package_form_email_confirm) + " *", style = TextStyle(fontSize = 16.sp))
    }
    /**
     * Unlike the three fields above, the comment label and placeholder get no asterisk.
     */
    val commentLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.basic_package_form_comment), style = TextStyle(fontSize = 16.sp))
    }
    val commentPlaceholder: @Composable () -> Unit = {
        Text(stringResource(R.string.basic_package_form_comment), style = TextStyle(fontSize = 16.sp))
    }
    /**
     * Because of the RowScope receiver this lambda can only run inside a row scope, such as a
     * button's content slot. uppercase() converts with the invariant locale, so a resource reading
     * "Send" would show as "SEND".
     */
    val submitButtonText: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.basic_package_form_submit).uppercase(),
            Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
            color = colorResource(R.color.colorPrimaryText),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
    /**
     * Same styling as the submit text: 14sp medium weight with 4dp horizontal and 2dp vertical
     * padding.
     */
    val closeButtonText: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.general_close).uppercase(),
            Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
            color = colorResource(R.color.colorPrimaryText),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
