/*
 * Handles clicks for three banner screens, choosing what to do from the action code given at
 * construction and casting the held fragment to the type that code expects. The close code
 * dismisses a dialog parent and pops the navigation back stack. The send code submits review
 * feedback and posts a reward dialog request on the event bus. Any other code opens the most
 * recently stored literature item.
 */
package nl.torravio.wait.ui.actionbar

import androidx.navigation.fragment.NavHostFragment
import org.greenrobot.eventbus.EventBus
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import io.paperdb.Paper
import app.state.ConfirmDialogArgs
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.ui.in_app_reviews.InAppReviewNoPopUpFragment
import nl.torravio.wait.ui.in_app_reviews.InAppReviewRewardPopUpFragment
import nl.torravio.wait.ui.recent_content_banner.RecentContentBannerFragment
import nl.torravio.wait.util.InAppReviewer
import android.view.View

/**
 * The fragment must be of the type the action code expects, since each branch casts it unchecked
 * and a mismatch throws ClassCastException.
 */
class BannerActionClickListener(val fragment: Fragment, val action: Int) : View.OnClickListener {
    companion object {
        const val CLOSE_CODE = 0
        const val SEND_CODE = 1
    }

    override fun onClick(view: View?) {
        when (action) {
            CLOSE_CODE -> {
                val ctx = fragment as WaitClosableActionBarFragment
                // A dialog parent is dismissed first, and the back stack is then popped from that
                // same parent in both cases. With no parent fragment, nothing happens.
                if (ctx.parentFragment is DialogFragment) {
                    ctx.parentFragment?.let { (it as DialogFragment).dismiss() }
                }
                ctx.parentFragment?.let {
                    NavHostFragment.findNavController(it).popBackStack()
                }
            }
            SEND_CODE -> {
                val ctx = fragment as InAppReviewNoPopUpFragment

                // An unbound view or empty field gives an empty string, which is still passed to
                // the reviewer.
                val feedback = ctx.binding?.inputLayout?.editText?.text?.toString() ?: ""
                InAppReviewer.noFeedback(feedback)
                ctx.dismiss()

                // Whatever subscribes to ConfirmDialogArgs shows the reward dialog; the second
                // argument is null here.
                EventBus.getDefault().post(ConfirmDialogArgs(
                        InAppReviewRewardPopUpFragment(),
                        null)
                )
            }
            else -> {
                val ctx = fragment as RecentContentBannerFragment

                // Reads from Paper's default book; a missing key returns the null default, so
                // nothing is opened.
                val mostRecentEntry = Paper.book().read<LiteratureItem>("most_recent_content", null)
                if (mostRecentEntry != null) {
                    ctx.helper?.onRecentLiteratureItemSelected(mostRecentEntry)
                }
            }
        }
    }
}
