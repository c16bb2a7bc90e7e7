/*
 * Supplies the close icon and the free-notice button text for a basic package details dialog. Each
 * is one lambda that is built once and reused, and its resources are looked up whenever it is
 * composed.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.torravio.wait.R

// Shared composable lambdas of BasicPackageDetailsDialog.
object BasicPackageDetailsDialogComposableSingletons {

    /**
     * The tint overrides the drawable's colors with colorPrimaryText, and the string resource
     * serves as the icon's accessibility description.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_close_icon_thicc), stringResource(R.string.general_close), tint = colorResource(R.color.colorPrimaryText))
    }

    /**
     * Needs a RowScope receiver, so it runs inside a row such as button content; the text is
     * uppercased with the invariant locale.
     */
    val freeNoticeButtonText: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.basic_package_more_info_free_notice_button).uppercase(),
            Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
            color = colorResource(R.color.colorPrimaryText),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
