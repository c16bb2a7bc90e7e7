/*
 * Renders a small notice in the danger color on a rounded, faintly tinted background, reporting
 * how many free articles remain.
 */
package nl.torravio.wait.ui.articles

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun FreeArticlesNotice() {
    // The count is fixed at 0, so the formatted text always reports zero remaining in the
    // resource's placeholder.
    val message = stringResource(
        nl.torravio.wait.R.string.basic_package_more_info_free_left
    )
        .format(0)
    val fontSize = 14.sp
    val fontWeight = FontWeight.Medium
    val color = colorResource(nl.torravio.wait.R.color.waitDanger)
    Text(
        message,
        Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(
                colorResource(
                    nl.torravio.wait.R.color.waitDanger
                ).copy(alpha = 0.1f)
            )
            .padding(horizontal = 10.dp, vertical = 5.dp),
        color, fontSize, fontWeight = fontWeight
    )
}
