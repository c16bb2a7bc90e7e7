/*
 * Dialog that thanks the user for feedback. onCreateView inflates the binding and stores it, then
 * onViewCreated gives the inbox and close buttons their listeners, each built with this fragment
 * and the code 1.
 */
package nl.torravio.wait.ui.in_app_reviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nl.torravio.wait.databinding.FragmentInAppReviewRewardPopUpBinding
import nl.torravio.wait.ui.audiobook.ContentsClickListener
import nl.torravio.wait.ui.audiobook.StopClickListener
import nl.torravio.wait.util.WaitDialogFragment

/** Thanks for the feedback: the reward is in the inbox. */
class InAppReviewRewardPopUpFragment : WaitDialogFragment() {
    /**
     * Stored during onCreateView so onViewCreated can reach the buttons; while it is null, no
     * listener is set.
     */
    var binding: FragmentInAppReviewRewardPopUpBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentInAppReviewRewardPopUpBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            inboxButton.setOnClickListener(ContentsClickListener(this@InAppReviewRewardPopUpFragment, 1))
            closeButton.setOnClickListener(StopClickListener(this@InAppReviewRewardPopUpFragment, 1))
        }
    }
}
