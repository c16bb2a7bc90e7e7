package nl.torravio.wait.ui.in_app_reviews

import android.view.View
import androidx.fragment.app.Fragment
import io.paperdb.Paper
import nl.torravio.wait.ui.recent_content_banner.RecentContentBannerFragment
import nl.torravio.wait.util.InAppReviewer

/**
 * Close buttons of the strips under the content grid. Kind 0 needs an InAppReviewPopUpFragment
 * (declines the review prompt), any other kind a RecentContentBannerFragment (hides the banner
 * until the app comes to the foreground again).
 */
class DismissClickListener(private val fragment: Fragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val popUp = fragment as InAppReviewPopUpFragment
                popUp.binding?.root?.visibility = View.GONE
                InAppReviewer.noClose()
            }
            else -> {
                val banner = fragment as RecentContentBannerFragment
                Paper.book().write("most_recent_content_can", false)
                banner.updateView()
            }
        }
    }
}
