/*
 * Draws one fixed list row, left to right: a tinted icon on a dark rounded square, two single-line
 * labels from string resources, and a session indicator. Everything sits in a 72dp-high row, and
 * apart from the optional modifier it takes no input, so every instance shows the same text and
 * icon.
 */
package nl.torravio.wait.ui.locations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.torravio.wait.R
import nl.torravio.wait.ui.sessions.indicator.SessionIndicatorComposable

/**
 * The caller's modifier is placed before the fill and padding modifiers, so its constraints are
 * applied first.
 */
@Composable
fun SurroundingOVListItemComposable(modifier: Modifier = Modifier) {
    // Box aligns children to the top start by default, so the 72dp row sits at the top of whatever
    // height this box fills, inset 10dp on each side.
    Box(
        modifier = modifier
          .fillMaxWidth()
          .fillMaxHeight()
          .padding(10.dp)
    ) {
        // Width budget: on a 360dp-wide parent, 20dp goes to padding and the fixed slots take 72 +
        // 15 + 54 = 141dp, leaving 199dp for the text column.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
        ) {
            // This box has no explicit size; its children's aspectRatio(1f) against the 72dp row
            // height makes it a 72dp square.
            Box(
                contentAlignment = Alignment.Center
            ) {
                // Rounded square background behind the OV icon
                Box(
                    modifier = Modifier
                        .aspectRatio(1f)
                        .fillMaxSize()
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color(0xFF0D284A))
                )
                // Drawn after the background box, so it stacks on top; the 16dp padding on a 72dp
                // square leaves a 40dp glyph.
                Icon(
                    modifier = Modifier
                      .aspectRatio(1f)
                      .fillMaxSize()
                      .padding(16.dp),
                    painter = painterResource(R.drawable.ic_ov_icon),
                    contentDescription = "OV",
                    tint = colorResource(R.color.waitButtonColor)
                )
            }
            Spacer(modifier = Modifier.width(15.dp))
            // weight(1f) gives this column whatever width the fixed icon, spacer and indicator
            // slots leave over.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(2.dp)
                    .fillMaxHeight()
            ) {
                // A long title is cut to one line ending in an ellipsis.
                Text(
                    text = stringResource(R.string.locations_map_current_ov),
                    color = colorResource(R.color.colorPrimaryText),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(2.dp))
                // No overflow is set, so Compose's default clips long text at the line end.
                Text(
                    text = stringResource(R.string.locations_map_current_surrounding),
                    color = colorResource(R.color.colorPrimarySubText),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    maxLines = 1
                )
            }

            // The fixed 54dp width keeps the text column's share predictable.
            Row(
                modifier = Modifier
                    .width(54.dp)
                    .fillMaxHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    // Centred both ways inside the 54dp slot by the enclosing box.
                    SessionIndicatorComposable()
                }
            }
        }
    }
}
