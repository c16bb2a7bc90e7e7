/*
 * Shows the full-screen details dialog for the basic package, which can hand off to an ambassador
 * form or a premium form. Two remembered flags decide what renders. While a flag is true, its form
 * replaces the whole dialog body and gets a callback that clears that flag, which brings the user
 * back here, along with the caller's onClose. The flags are set only by the button and the link
 * near the bottom of the body, and they are cleared only by those form callbacks. Everything else
 * is a fixed layout of theme colours, resource strings and spacing.
 */
package nl.torravio.wait.ui.packages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.torravio.wait.R
import nl.torravio.wait.ui.theme.WaitTheme

/**
 * onClose defaults to a no-op, so a caller that leaves it out gets a close button that does
 * nothing. The same callback is forwarded to both forms.
 */
@Composable
fun BasicPackageDetailsDialog(
    onClose: () -> Unit = {}
) {
    // This is remembered before the branch, so it sits at the same place in the composition
    // whichever branch runs. The scroll position is therefore kept while a form is showing and
    // restored when the user comes back.
    val scrollState = rememberScrollState()
    // When true, the ambassador form is shown instead of the details. It is set by the full-width
    // button below.
    var showingAmbassadorForm by remember { mutableStateOf(false) }
    // When true, the premium form is shown instead of the details. It is set by the clickable link
    // text at the bottom.
    var showingPremiumForm by remember { mutableStateOf(false) }
    // The ambassador flag is checked first, so if both flags were ever true at once, the
    // ambassador form would win.
    if (showingAmbassadorForm) {
        // The first lambda clears the flag so the details view reappears on the next
        // recomposition. The second argument passes onClose through unchanged.
        BasicPackageAmbassadorForm(
            { showingAmbassadorForm = false },
            onClose
        )
    } else if (showingPremiumForm) {
        BasicPackagePremiumForm(
            { showingPremiumForm = false },
            onClose
        )
    } else {
        // WaitTheme wraps only the details body. The two forms above are rendered outside it.
        WaitTheme {
            // Only the top corners are rounded, giving a sheet-like edge. The background colour
            // comes from the MaterialTheme colours provided inside WaitTheme.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
                    .background(MaterialTheme.colors.background)
            ) {
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Weighted children of a Column are measured after the unweighted ones. This
                    // spacer therefore only gets height that the close row and the inner column
                    // leave unused.
                    Spacer(modifier = Modifier.weight(1f))
                    // Close button, aligned to the end of the dialog
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp)
                            .align(Alignment.End)
                    ) {
                        // size is applied before padding, so the 35 dp button keeps a 15 dp area
                        // for its icon after the 10 dp inset on each side.
                        IconButton(
                            onClick = onClose,
                            modifier = Modifier
                                .indication(
                                    remember { MutableInteractionSource() },
                                    ripple(bounded = false, radius = 24.dp, color = Color.White)
                                )
                                .size(35.dp)
                                .padding(10.dp)
                        ) {
                            BasicPackageDetailsDialogComposableSingletons.closeIcon()
                        }
                    }
                    // verticalScroll comes after padding, so the 16 dp inset stays fixed around
                    // the scrolling content. The horizontal centring applies to every child that
                    // does not fill the width itself.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp)
                            .verticalScroll(scrollState),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The 72 dp tile uses the same blue as the icon tint at 10 % alpha, giving
                        // a light backdrop. The 16 dp padding inside leaves a 40 dp icon.
                        Box(
                            modifier = Modifier
                                .size(72.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color(0xFF49A4FF).copy(alpha = 0.1f))
                        ) {
                            // The notice string doubles as the accessibility description for this
                            // decorative icon.
                            Icon(
                                painter = painterResource(id = R.drawable.no_premium),
                                contentDescription = stringResource(R.string.basic_package_notice),
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .fillMaxSize()
                                    .padding(16.dp),
                                tint = Color(0xFF49A4FF)
                            )
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                        Text(
                            text = stringResource(R.string.basic_package_more_info_title),
                            color = colorResource(id = R.color.colorPrimaryText),
                            fontSize = 24.sp,
                            fontWeight = FontWeight.ExtraBold,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        // Body text reuses the primary text colour at 80 % alpha so it reads as
                        // secondary to the title.
                        Text(
                            text = stringResource(R.string.basic_package_more_info_message),
                            color = colorResource(id = R.color.colorPrimaryText).copy(alpha = 0.8f),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // Filling the width overrides the parent's centring, so the Start-aligned
                        // texts below line up with the left edge.
                        Column(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                text = stringResource(R.string.basic_package_more_info_free_notice),
                                color = colorResource(id = R.color.colorPrimaryText),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Start
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            Text(
                                text = stringResource(R.string.basic_package_more_info_free_notice_message),
                                color = colorResource(id = R.color.colorPrimaryText).copy(alpha = 0.8f),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Start
                            )
                            Spacer(modifier = Modifier.height(20.dp))
                            // Setting this flag triggers a recomposition in which the ambassador
                            // branch replaces the whole dialog.
                            Button(
                                onClick = { showingAmbassadorForm = true },
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.waitButtonColor))
                            ) {
                                Text(text = stringResource(R.string.basic_package_more_info_free_notice_button))
                            }
                            Spacer(modifier = Modifier.height(16.dp))
                            // Center arrangement makes the notice and its link read as one centred
                            // line across the full width.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .align(Alignment.Start),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                Text(
                                    text = stringResource(R.string.basic_package_more_info_own_notice),
                                    color = colorResource(id = R.color.colorPrimaryText)
                                        .copy(alpha = 0.8f),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Normal,
                                    textAlign = TextAlign.Center
                                )
                                // A small gap separates the notice from the link so they do not
                                // run together.
                                Spacer(modifier = Modifier.width(4.dp))
                                // Styled in the button colour so it reads as a link. Clicking it
                                // sets the premium flag, and the premium form then replaces the
                                // dialog.
                                Text(
                                    text = stringResource(R.string.basic_package_more_info_own_notice_button),
                                    color = colorResource(id = R.color.waitButtonColor),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    modifier = Modifier
                                        .indication(
                                            remember { MutableInteractionSource() },
                                            ripple(bounded = false, radius = 24.dp, color = Color.White)
                                        )
                                        .clickable { showingPremiumForm = true },
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                        // The trailing space keeps the link row clear of the bottom edge when the
                        // content is scrolled to its end.
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }
    }
}
