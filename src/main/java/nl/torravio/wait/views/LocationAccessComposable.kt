/*
 * Shows a location-access button with a caption, and runs the flow that asks for location access
 * when the button is tapped. The button label and caption switch to their "exact" variants while
 * the tracker's observed access state is GRANTED_NOT_PRECISE. A tap launches requestLocation,
 * which finds the hosting AppCompatActivity. If location is off, it first asks the user to enable
 * it. It then requests permissions and shows a denial dialog when any permission is permanently
 * denied.
 */
package nl.torravio.wait.views

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.extensions.await
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.models.GPSAccessState
import nl.torravio.wait.ui.lifecycle.OnLifecycleEvent
import nl.torravio.wait.ui.theme.WaitTheme
import nl.torravio.wait.util.WaitUtil

@Composable
fun LocationAccessComposable(modifier: Modifier = Modifier) {
    val coroutineScope = rememberCoroutineScope()
    val mContext = LocalContext.current
    // observeAsState yields null until the LiveData emits, and null never equals
    // GRANTED_NOT_PRECISE, so the default strings show on first composition.
    val locationAccessState by GpsLocationTracker.getInstance().gpsAccessState.observeAsState()

    OnLifecycleEvent { _, event ->
        when(event) {
            Lifecycle.Event.ON_RESUME -> {

            }
            else -> {}
        }
    }

    WaitTheme {
        Column (
            modifier = modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The scope from rememberCoroutineScope is cancelled when this composable leaves
            // composition, which also cancels a requestLocation still suspended in await. The
            // empty callback means nothing here reacts to completion; only the observed state
            // changes the UI.
            Button(
                onClick = {
                    coroutineScope.launch { requestLocation(mContext) { } }
                },
                modifier = Modifier
                    .fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.waitButtonColor))
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_location_selected),
                    contentDescription = stringResource(R.string.introduction_text_location_button),
                    modifier = Modifier.size(20.dp),
                    tint = colorResource(R.color.sessionInActive)
                )
                Text(
                    text = stringResource(
                        if (locationAccessState == GPSAccessState.GRANTED_NOT_PRECISE)
                            R.string.introduction_text_location_exact_button
                        else R.string.introduction_text_location_button
                    ).uppercase(),
                    modifier = Modifier
                        .padding(start = 10.dp, top = 6.dp, bottom = 6.dp),
                    color = colorResource(id = R.color.colorPrimaryText),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal
                )
            }
            // Picks the caption by the same GRANTED_NOT_PRECISE test as the button label, so the
            // label and caption always match.
            Text(
                text = stringResource(
                    if (locationAccessState == GPSAccessState.GRANTED_NOT_PRECISE)
                        R.string.introduction_text_location_exact_button_description
                    else R.string.introduction_text_location_button_description
                ),
                modifier = Modifier
                    .padding(top = 10.dp),
                color = colorResource(id = R.color.colorPrimaryText),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Suspends across up to two user-facing requests, first location settings and then permissions.
 * onLocationStatus runs only once a permission request has completed, not on every exit.
 */
suspend fun requestLocation(context: Context, onLocationStatus: () -> Unit ) {
    var activity: AppCompatActivity? = null
    var currentContext = context

    // LocalContext can be a wrapper, such as a themed context, around the activity, so baseContext
    // is followed until an AppCompatActivity is found. The loop ends at the first context that is
    // not a ContextWrapper.
    while (currentContext is ContextWrapper) {
        if (currentContext is AppCompatActivity) {
            activity = currentContext
            break
        }
        currentContext = currentContext.baseContext
    }

    // With no activity in the chain, nothing can be requested, and the function returns without
    // calling onLocationStatus.
    if (activity == null) {
        return
    }

    // check if GPS is turned on
    val tracker = GpsLocationTracker.getInstance()
    if (tracker.isLocationEnabled()) {
        val result = tracker.requestPermissions(activity).await()
        // A null permission result skips the denial dialog, but onLocationStatus below still runs.
        if (result != null) {
            if (result.isAnyPermissionPermanentlyDenied()) {
                WaitUtil.showLocationDeniedDialog(activity)
            }
        }
        // Runs whether permissions were granted, denied or returned null, so the callback cannot
        // tell these outcomes apart.
        onLocationStatus()
    } else {
        // GPS is not turned on...
        // try to convince the user to turn the GPS on
        val result = tracker.requestLocationSettings(activity).await()

        // user can choose between enabling location and cancelling
        if (result) {

            // see if we have access to use GPS
            val response = tracker.requestPermissions(activity).await()
            // Reached only when the user accepted the settings request. If they cancel, the
            // function ends without requesting permissions or calling onLocationStatus.
            if (response != null) {
                if (response.isAnyPermissionPermanentlyDenied()) {
                    WaitUtil.showLocationDeniedDialog(activity)
                }
            }
            onLocationStatus()
        }
    }
}
