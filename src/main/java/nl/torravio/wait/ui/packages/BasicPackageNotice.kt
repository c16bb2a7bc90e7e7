/*
 * Composable banner for sessions on the basic package. It reads the shared SessionManager and
 * observes sessionActive as state, so it recomposes when that value changes. It returns before
 * drawing anything unless the session is active and its surroundingPackage is BASIC. The button
 * only posts a BasicPackageEvent on the default EventBus; the strip itself opens nothing.
 */
package nl.torravio.wait.ui.packages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.state.BasicPackageEvent
import nl.torravio.wait.R
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.surrounding.SurroundingPackage
import org.greenrobot.eventbus.EventBus

/**
 * The strip shown while the session's place has only the basic package: MORE INFO opens the
 * package details (BasicPackageEvent). Nothing is shown in any other session or without one.
 */
@Composable
fun BasicPackageNotice(modifier: Modifier = Modifier) {
    val sessionManager = SessionManager.getInstance()
    val active = sessionManager.sessionActive.observeAsState()
    // A null state value, before the LiveData has delivered, counts as inactive. The package is
    // read straight from session and is not observed, so only a change of sessionActive triggers
    // recomposition here.
    if (active.value != true || sessionManager.session?.surroundingPackage != SurroundingPackage.BASIC) return
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFF49A4FF).copy(alpha = 0.1f))
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 lets the text take all the width the button leaves, so the text wraps instead
        // of pushing the button off.
        Text(
            stringResource(R.string.basic_package_notice),
            Modifier.weight(1f),
            color = colorResource(R.color.colorPrimaryText),
            fontSize = 14.sp
        )
        TextButton(
            onClick = { EventBus.getDefault().post(BasicPackageEvent()) },
            content = BasicPackageNoticeSingletons.moreInfoButtonText
        )
    }
}
