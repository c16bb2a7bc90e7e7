/*
 * Holds the text of a more-info button for a basic package notice as a single reusable lambda.
 */
package nl.torravio.wait.ui.packages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.torravio.wait.R

// Shared composable lambdas of BasicPackageNotice.
object BasicPackageNoticeSingletons {

    /**
     * Smaller than the form button texts, at 13sp with 3dp padding on every side. It needs a
     * RowScope receiver and is uppercased with the invariant locale.
     */
    val moreInfoButtonText: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.basic_package_more_info).uppercase(),
            Modifier.padding(3.dp),
            color = colorResource(R.color.colorPrimaryText),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
