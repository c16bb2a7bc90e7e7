/*
 * Draws a header in Compose with a bold title and an optional lighter subtitle stacked on the
 * left, and a close icon button on the right that invokes the caller's onClose callback. The whole
 * layout is wrapped in WaitTheme. The default arguments let it render with placeholder text and a
 * close action that does nothing.
 */
package nl.torravio.wait.views

import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.torravio.wait.R
import nl.torravio.wait.ui.theme.WaitTheme

@Composable
fun ClosableHeaderComposable(
    title: String = "Title Title Title Title Title Title Title",
    subtitle: String? = "Subtitle",
    onClose: () -> Unit = {}
) {
    WaitTheme {
        Column (
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row (
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives this text column only the row width left over after the
                // fixed-size button is measured, so a long title wraps instead of pushing the
                // close button out of view.
                Column (
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text (
                        text = title,
                        color = colorResource(id = R.color.colorPrimaryText),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // When subtitle is null, no second Text is emitted and the header is only as
                    // tall as the title.
                    subtitle?.let {
                        Text (
                            text = subtitle,
                            color = colorResource(id = R.color.colorPrimarySubText),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Light
                        )
                    }
                }
                // The button box is fixed at 35 dp and centred vertically against the text column,
                // whose height changes with the subtitle. The ripple is unbounded with a 24 dp
                // radius, so it can reach past the box edge, which is only 17.5 dp from the
                // centre.
                IconButton (
                    onClick = onClose,
                    modifier = Modifier
                        .indication(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = false, radius = 24.dp, color = Color.Gray)
                        )
                        .align(Alignment.CenterVertically)
                        .size(35.dp),
                    content = {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close_icon_thicc),
                            contentDescription = stringResource(id = R.string.general_close),
                            tint = colorResource(id = R.color.colorPrimaryText)
                        )
                    }
                )
            }
        }
    }
}
