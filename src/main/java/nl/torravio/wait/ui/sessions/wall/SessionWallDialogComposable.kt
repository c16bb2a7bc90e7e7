/*
 * Draws the session wall as one full-screen, scrollable Compose column. It shows a title chosen by
 * the timeout type and a subtitle chosen by the literature type, then button rows whose clicks go
 * straight to the caller's lambdas. The OV row, the more-info row and the close text button always
 * show. The credits row needs a content credit listener, and the purchase row needs that
 * listener's item to be a PDF item with a non-empty purchase URL.
 */
package nl.torravio.wait.ui.sessions.wall

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import nl.torravio.wait.R
import nl.torravio.wait.listeners.ContentCreditSessionListener
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.literature.LiteraturePdfType
import nl.torravio.wait.models.literature.LiteratureType

/**
 * The session wall: why reading stopped, and the ways to go on, one button row each. The content
 * credit row needs an item to spend the credit on, and the purchase row an item with a purchase
 * URL.
 */
@Composable
fun SessionWallDialogComposable(
    timeoutType: SessionManager.TimeoutType?,
    literatureType: LiteratureType,
    contentCreditSessionListener: ContentCreditSessionListener?,
    onOVPressed: () -> Unit,
    onBuyCreditsPressed: () -> Unit,
    onMoreInfoPressed: () -> Unit,
    onPurchaseUrlPressed: () -> Unit,
    onClosePressed: () -> Unit,
    fragmentManager: FragmentManager,
) {
    // The safe cast gives null when there is no listener, no item, or an item whose type is not
    // LiteraturePdfType, and a null URL hides the purchase row.
    val purchaseUrl = (contentCreditSessionListener?.literatureItem?.type as? LiteraturePdfType)?.purchaseUrl
    // The column scrolls so that the rows stay reachable on short screens, and spacedBy puts 12dp
    // between each pair of children, spacers included.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0D284A))
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(24.dp))
        Text(
            text = stringResource(
                when (timeoutType) {
                    // GPS gets its own title, OV and OVTrain share one, and a null or any other
                    // timeout type falls to the generic title.
                    SessionManager.TimeoutType.GPS -> R.string.session_wall_title_gps
                    SessionManager.TimeoutType.OV, SessionManager.TimeoutType.OVTrain -> R.string.session_wall_title_ov
                    else -> R.string.session_wall_title
                },
            ),
            color = colorResource(R.color.colorPrimaryText),
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        // Only AUDIO_BOOK gets the "listen" subtitle, and every other literature type gets the
        // reading one.
        Text(
            text = stringResource(
                if (literatureType == LiteratureType.AUDIO_BOOK) R.string.session_wall_subtitle_listen
                else R.string.session_wall_subtitle,
            ),
            color = colorResource(R.color.colorPrimarySubText),
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
        )
        // With the 12dp spacing on both sides, the gap from the subtitle to the first button is 12
        // + 8 + 12 = 32dp.
        Spacer(Modifier.height(8.dp))
        SessionWallButtonComposable(
            modifier = Modifier.fillMaxWidth(),
            icon = R.drawable.ic_places_fab_icon,
            text = stringResource(R.string.session_wall_ov),
            subText = stringResource(R.string.session_wall_ov_sub),
            onClick = onOVPressed,
        )
        // This checks only that the listener is non-null, so the credits row can show even when
        // the listener has no item.
        if (contentCreditSessionListener != null) {
            SessionWallButtonComposable(
                modifier = Modifier.fillMaxWidth(),
                icon = R.drawable.ic_ticket_star,
                text = stringResource(R.string.session_wall_credits),
                onClick = onBuyCreditsPressed,
            )
        }
        // isNullOrEmpty treats a missing URL and an empty URL alike, so neither shows a purchase
        // row.
        if (!purchaseUrl.isNullOrEmpty()) {
            SessionWallButtonComposable(
                modifier = Modifier.fillMaxWidth(),
                icon = R.drawable.ic_ticket_star,
                text = stringResource(R.string.session_wall_purchase),
                onClick = onPurchaseUrlPressed,
            )
        }
        SessionWallButtonComposable(
            modifier = Modifier.fillMaxWidth(),
            icon = R.drawable.ic_location,
            text = stringResource(R.string.session_wall_more_info),
            onClick = onMoreInfoPressed,
        )
        // Closing is a plain text button rather than a row, which keeps it below the choices and
        // less prominent.
        TextButton(onClick = onClosePressed) {
            Text(stringResource(R.string.session_wall_close), color = colorResource(R.color.colorPrimarySubText))
        }
    }
}
