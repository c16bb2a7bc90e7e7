/*
 * Draws one row of a surroundings list: a banner image, the surrounding's name and address, a
 * bottom label and a trailing indicator slot. The row observes the session id from the
 * SessionManager singleton and compares it with the surrounding's id. That one comparison decides
 * three things: whether a colored ring shows behind the banner, whether the label reads as the
 * current surrounding or as a distance, and whether the session indicator is drawn.
 */
package nl.torravio.wait.ui.locations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import nl.torravio.wait.R
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.map.MapSurrounding
import nl.torravio.wait.ui.sessions.indicator.SessionIndicatorComposable

@Composable
fun SurroundingListItem(
	modifier: Modifier = Modifier,
	surrounding: MapSurrounding,
) {
	// observeAsState recomposes the row whenever the session id changes and yields null until the
	// LiveData holds a value.
	val sessionId = SessionManager.getInstance().sessionIdLiveData.observeAsState()
	Box(modifier = modifier.fillMaxWidth().fillMaxHeight().padding(10.dp)) {
		Row(modifier = Modifier.fillMaxWidth().height(72.dp)) {
			Box(contentAlignment = Alignment.Center) {
				// Rounded highlight behind the banner of the current session's surrounding
				var selectedBorderSize = 0.dp
				// This when has a single branch, so the highlight box and the wider border exist
				// only for the row whose id matches the session.
				when (sessionId.value) {
					surrounding.id -> {
						selectedBorderSize = 3.dp
						// With aspectRatio 1 and fillMaxSize inside the 72dp-tall row, the
						// highlight is a 72dp square behind the banner.
						Box(
							modifier = Modifier.aspectRatio(1f)
								.fillMaxSize()
								.clip(RoundedCornerShape(10.dp))
								.background(color = colorResource(R.color.waitButtonColorPositive)
								)
						)
					}
				}
				// The banner shrinks by twice the border, for example 72dp - 2 * 3dp = 66dp, and
				// is centered, so a 3dp ring of the highlight shows on each side. If loading
				// fails, the fallback drawable is shown.
				AsyncImage(
					model = surrounding.banner,
					contentDescription = "Banner",
					error = painterResource(id = R.drawable.fallback),
					contentScale = ContentScale.Crop,
					modifier = Modifier
						.size(72.dp - selectedBorderSize * 2)
						.clip(RoundedCornerShape(10.dp))
				)
			}
			Spacer(modifier = Modifier.width(15.dp))
			Column(
				modifier = Modifier
					.weight(1f)
					.padding(2.dp)
					.fillMaxHeight(),
				horizontalAlignment = Alignment.Start,
				verticalArrangement = Arrangement.Top,
			) {
				Text(
					text = surrounding.name,
					fontSize = 16.sp,
					fontWeight = FontWeight.Bold,
					overflow = TextOverflow.Ellipsis,
					maxLines = 1,
					color = colorResource(R.color.colorPrimaryText),
				)
				Text(
					text = surrounding.humanAddress,
					fontSize = 13.sp,
					fontWeight = FontWeight.Normal,
					overflow = TextOverflow.Ellipsis,
					maxLines = 1,
					color = colorResource(R.color.colorPrimarySubText),
				)
				// The weighted spacer pushes the label to the bottom of the column.
				Spacer(modifier = Modifier.weight(1.0f))
				val distanceText = if (surrounding.id == sessionId.value) {
					stringResource(R.string.locations_map_current_surrounding)
				}
				else {
					// The distance is divided by 1000.0 before formatting, so 2500 becomes 2.5.
					stringResource(R.string.distance_format, surrounding.distance / 1000.0)
				}
				Text(
					text = distanceText,
					fontSize = 13.sp,
					fontWeight = FontWeight.Medium,
					maxLines = 1,
					color = colorResource(R.color.colorPrimarySubText),
				)
			}
			// This slot keeps a fixed 54dp width even when empty, so text columns line up across
			// rows.
			Row(
				modifier = Modifier.width(54.dp).fillMaxHeight(),
				verticalAlignment = Alignment.CenterVertically,
			) {
				Box(
					modifier = Modifier.fillMaxWidth().fillMaxHeight(),
					contentAlignment = Alignment.Center,
				) {
					if (surrounding.id == sessionId.value) {
						SessionIndicatorComposable()
					}
				}
			}
		}
	}
}
