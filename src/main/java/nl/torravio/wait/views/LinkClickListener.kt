package nl.torravio.wait.views

import android.net.Uri
import android.view.View
import browser.UrlLauncher

class LinkClickListener internal constructor(
    val htmlView: IHABannerView,
    val url: String
) :
    View.OnClickListener {
    /**
     * A new launcher is built per click, and the clicked view is ignored.
     */
    override fun onClick(caller: View?) {
        val launcher = UrlLauncher.Builder().build()
        launcher.launch(Uri.parse(url), htmlView.context)
    }
}
