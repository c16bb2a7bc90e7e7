/*
 * Dispatches a click by integer kind, casting the Any target only when the click arrives. Kind 0
 * calls a ContactBlock's onContactPressed. Kind 1 advances a BookFragment's spotlight. Kind 2
 * calls InAppReviewer.yesNoThanks and then dismisses the review pop-up. Any other kind dismisses a
 * MaterialDialog. A target of the wrong type throws ClassCastException on click.
 */
package nl.torravio.wait.modules

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import nl.torravio.wait.ui.books.BookFragment
import nl.torravio.wait.ui.in_app_reviews.InAppReviewYesPopUpFragment
import nl.torravio.wait.ui.sessions.ov.OVSessionVehiclePicker
import nl.torravio.wait.util.InAppReviewer

internal class MultiActionClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val block = target as ContactBlock
                block.onContactPressed()
            }
            1 -> {
                val fragment = target as BookFragment
                // Move the spotlight on to its next target.
                val spotlight = fragment.spotlight
                // With no spotlight set, the click does nothing.
                if (spotlight != null) {
                    spotlight.next()
                }
            }
            2 -> {
                val reviewFragment = target as InAppReviewYesPopUpFragment
                InAppReviewer.yesNoThanks()
                reviewFragment.dismiss()
            }
            else -> {
                val dialog = target as MaterialDialog
                dialog.dismiss()
            }
        }
    }
}
