/*
 * Dialog for the negative answer to the review question. It inflates its view binding, stores it
 * in binding, and wires both buttons once the view exists. Send hands the click to a
 * BannerActionClickListener built with SEND_CODE. Close first tells InAppReviewer about the close,
 * then dismisses.
 */
package nl.torravio.wait.ui.in_app_reviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nl.torravio.wait.databinding.FragmentInAppReviewNoPopUpBinding
import nl.torravio.wait.ui.actionbar.BannerActionClickListener
import nl.torravio.wait.util.InAppReviewer
import nl.torravio.wait.util.WaitDialogFragment

/** Unhappy user: tell what could be better (sent as feedback), or close. */
class InAppReviewNoPopUpFragment : WaitDialogFragment() {
    /**
     * Set in onCreateView, so it is non-null by the time onViewCreated wires the buttons; while it
     * is null, no listener is set.
     */
    var binding: FragmentInAppReviewNoPopUpBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentInAppReviewNoPopUpBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            sendButton.setOnClickListener(BannerActionClickListener(this@InAppReviewNoPopUpFragment, BannerActionClickListener.SEND_CODE))
            closeButton.setOnClickListener {
                InAppReviewer.noClose()
                dismiss()
            }
        }
    }
}
