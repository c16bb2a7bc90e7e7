/*
 * Draws one tappable card row for the sessions wall. The row holds a tinted leading icon, a bold
 * title with an optional smaller subtitle, an optional pill-shaped badge and a trailing arrow, all
 * on a rounded dark background. Whether subText is null switches between a compact one-line layout
 * and a taller two-line one. A tap anywhere on the surface calls onClick, and the composable keeps
 * no state of its own.
 */
package nl.torravio.wait.ui.sessions.wall

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.torravio.wait.R

/**
 * Every parameter has a default, so it renders with no arguments; icon and iconColor must be
 * drawable and color resource ids.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SessionWallButtonComposable(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int = R.drawable.ic_ticket_star,
    @ColorRes iconColor: Int = R.color.waitButtonColor,
    text: String = "Text",
    subText: String? = null,
    badge: String? = null,
    onClick: () -> Unit = {},
    ) {
    // The clip is chained after the caller's modifier, so the 16dp rounded corners also bound the
    // click ripple and the background drawn inside.
    Surface(
        onClick = onClick,
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
    ) {
        Box(modifier = Modifier.background(Color(0xFF1A2E4A))) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                // Without a subtitle the icon shrinks from 32dp to 26dp, and 3dp spacers on both
                // sides of it make up the 6dp, so the title starts at the same offset either way:
                // 3 + 26 + 8 + 3 = 40dp versus 32 + 8 = 40dp.
                if (subText == null) {
                    Spacer(Modifier.width(3.dp))
                }
                Icon(
                    painter = painterResource(id = icon), contentDescription = text,
                    tint = colorResource(id = iconColor),
                    modifier = Modifier.size(size = if (subText == null) {
                        26.dp
                    } else {
                        32.dp
                    }))

                Spacer(Modifier.width(8.dp))

                if (subText == null) {
                    Spacer(Modifier.width(3.dp))
                }
                // weight(1f) gives the text column all width left over after the icons and badge,
                // pushing badge and arrow to the right edge; the end padding keeps 16dp between
                // text and badge.
                Column(
                    modifier = Modifier.weight(1f).padding(end = 16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = text,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        color = colorResource(R.color.colorPrimaryText)
                    )
                    if (subText != null) {
                        Text(
                            text = subText,
                            fontSize = 14.sp,
                            color = colorResource(R.color.colorPrimarySubText)
                        )
                    }
                }
                // With a null badge both the pill and its trailing 16dp spacer are left out, so
                // the arrow follows the column's end padding directly.
                if (badge != null) {
                    // Badge
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color(0xFF4B5767))
                            .wrapContentSize(Alignment.Center)
                    ) {
                        Text(
                            modifier = Modifier.padding(12.dp, 4.dp),
                            text = badge,
                            fontWeight = FontWeight.Bold,
                            fontSize = 14.sp,
                            color = colorResource(R.color.colorPrimaryText),
                        )
                    }
                    Spacer(modifier = Modifier.width(16.dp))
                }
                // The arrow is drawn whatever the parameters are, and its tint matches the
                // subtitle color.
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    tint = colorResource(id = R.color.colorPrimarySubText),
                    contentDescription = text,
                    modifier = Modifier.size(16.dp))
            }
        }
    }
}
