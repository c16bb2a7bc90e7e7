/*
 * Shows or hides the bottom navigation bar from the event's show flag inside a coroutine on the
 * activity's lifecycleScope; hiding uses GONE, so the bar frees its layout space.
 */
package nl.torravio.wait.activities

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bugsnag.android.Bugsnag
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.state.ShowActionArgs
import kotlinx.coroutines.launch
import nl.torravio.wait.R

class ToggleNavigationAction(private val activity: MainActivity, private val event: ShowActionArgs) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch {
            // Any exception is printed and reported to Bugsnag rather than escaping the coroutine.
            try {
                val navigation = activity.findViewById<BottomNavigationView>(R.id.nav_view)
                navigation.visibility = if (event.show) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
                Bugsnag.notify(e)
            }
        }
    }
}
