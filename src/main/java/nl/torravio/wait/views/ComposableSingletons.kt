/*
 * Provides a shared composable lambda used as the button content of a location access notice,
 * showing the "more info" string resource in upper case as small, padded, medium-weight text.
 * Because it is a top-level val, every caller reuses the same lambda instance.
 */
package nl.torravio.wait.views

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

// Button content of the location access notice: upper-cased "more info" label.
internal val locationAccessNoticeButtonContent: @Composable (RowScope.() -> Unit) =
  @Composable {
    // uppercase() with no argument uses the root locale, so the casing does not follow the device
    // language's rules.
    val label =
        stringResource(id = R.string.basic_package_more_info).uppercase()
    Text(
      text = label,
      modifier = Modifier.padding(horizontal = 3.dp, vertical = 3.dp),
      color = colorResource(R.color.colorPrimaryText),
      fontSize = 13.sp,
      fontWeight = FontWeight.Medium
    )
  }
