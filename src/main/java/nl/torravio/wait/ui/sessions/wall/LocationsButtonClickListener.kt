package nl.torravio.wait.ui.sessions.wall

import android.view.View
import events.SetSelectedBottomTabEvent
import org.greenrobot.eventbus.EventBus

/**
 * The info screen's locations button: the container switches to the locations tab (the session
 * wall closes on the same event) and the info screen closes.
 */
class LocationsButtonClickListener(private val fragment: SessionWallInfoDialogFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        EventBus.getDefault().post(SetSelectedBottomTabEvent())
        fragment.dismiss()
    }
}
