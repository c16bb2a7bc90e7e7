/*
 * Draws a round session-status dot that recomposes whenever any of three SessionManager LiveData
 * values changes. A lost session counts as active, and an active queue overrides both states with
 * the busy colour. oldSchool chooses between two looks: a plain 8dp dot in the legacy colours, or
 * a 21dp coloured disc with an 8.4dp white centre.
 */
package nl.torravio.wait.ui.sessions.indicator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import nl.torravio.wait.R
import nl.torravio.wait.managers.SessionManager

@Composable
fun SessionIndicatorComposable(oldSchool: Boolean = false) {
  val sessionActive = SessionManager.getInstance().sessionActive.observeAsState()
  val sessionLost = SessionManager.getInstance().sessionLostLiveData.observeAsState()
  val queueActive = SessionManager.getInstance().queueActive.observeAsState()
  // A LiveData that has not emitted yet gives null, which counts as false here.
  val active =
      sessionActive.value == true ||
          sessionLost.value == true
  val queue = queueActive.value == true

  // For example, active true with queue false gives the positive colour (sessionActive when
  // oldSchool). Active false with queue false gives the negative or inactive colour. Any case with
  // queue true gives sessionBusy.
  val indicatorColor: Color =
      when {
        active && !queue -> if (oldSchool) colorResource(R.color.sessionActive) else colorResource(R.color.waitButtonColorPositive)
        !active && !queue -> if (oldSchool) colorResource(R.color.sessionInActive) else colorResource(R.color.waitButtonColorNegative)
        else -> colorResource(R.color.sessionBusy)
      }

  if (oldSchool) {
    Box(
        modifier =
            Modifier.size(8.dp)
                .fillMaxSize()
                .clip(CircleShape)
                .background(indicatorColor))
  } else {
    // The centred white dot is drawn over the coloured disc, so the colour shows as a ring about
    // 6.3dp wide on each side.
    Box(
        modifier =
            Modifier.size(21.dp)
                .fillMaxSize()
                .clip(CircleShape)
                .background(indicatorColor),
        contentAlignment = Alignment.Center) {
          Box(
              modifier =
                  Modifier.size(8.4.dp)
                      .fillMaxSize()
                      .clip(CircleShape)
                      .background(Color.White))
        }
  }
}
