/*
 * Opens the booking page for one surrounding in a Chrome Custom Tab when the attached view is
 * clicked, putting the surrounding's id into the page address.
 */
package nl.torravio.wait.ui.locations_old

import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import nl.torravio.wait.models.surrounding.Surrounding

class SurroundingLinkListener(
    private val fragment: CurrentSurroundingFragment,
    private val surrounding: Surrounding
) : View.OnClickListener {
    override fun onClick(view: View) {
        val url = "https://bookings.example/?sid=${surrounding.id}"
        val uri = Uri.parse(url)

        val activity = fragment.activity
        // Fragment.activity is null while the fragment is detached, so a click then does nothing.
        if (activity != null) {
            CustomTabsIntent.Builder()
                .build()
                .launchUrl(activity, uri)
        }
    }
}
