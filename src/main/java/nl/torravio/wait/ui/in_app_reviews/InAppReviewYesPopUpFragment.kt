/*
 * Dialog for the happy user, offering three choices. Rate asks InAppReviewer for a review with the
 * hosting activity and dismisses in the callback it passes. Later records the postponement with
 * InAppReviewer and dismisses at once. No thanks hands the click to a MultiActionClickListener
 * built with code 2.
 */
package nl.torravio.wait.ui.in_app_reviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nl.torravio.wait.databinding.FragmentInAppReviewYesPopUpBinding
import nl.torravio.wait.modules.MultiActionClickListener
import nl.torravio.wait.util.InAppReviewer
import nl.torravio.wait.util.WaitDialogFragment

/** Happy user: rate the app now, later, or not at all. */
class InAppReviewYesPopUpFragment : WaitDialogFragment() {
    var binding: FragmentInAppReviewYesPopUpBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentInAppReviewYesPopUpBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            rateButton.setOnClickListener {
                // With no attached activity the tap does nothing and the dialog stays open.
                activity?.let { InAppReviewer.doReview(it) { dismiss() } }
            }
            laterButton.setOnClickListener {
                InAppReviewer.yesReviewLater()
                dismiss()
            }
            noThanksButton.setOnClickListener(MultiActionClickListener(this@InAppReviewYesPopUpFragment, 2))
        }
    }
}
