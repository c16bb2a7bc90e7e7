/*
 * On click, opens the stored url in a Custom Tab with default settings, launched from htmlView's
 * context; the clicked view is ignored.
 */
package nl.torravio.wait.views

import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent

class LinkClickListener internal constructor(
    val htmlView: IHABannerView,
    val url: String
) :
    View.OnClickListener {
    override fun onClick(caller: View?) {
        val launcher = CustomTabsIntent.Builder().build()
        launcher.launchUrl(htmlView.context, Uri.parse(url))
    }
}
