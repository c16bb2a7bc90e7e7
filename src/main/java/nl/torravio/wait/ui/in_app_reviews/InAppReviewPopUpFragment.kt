package nl.torravio.wait.ui.in_app_reviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import nl.torravio.wait.databinding.FragmentInAppReviewPopUpBinding
import nl.torravio.wait.ui.audiobook.PreviousBitClickListener
import nl.torravio.wait.ui.audiobook.SeekForwardClickListener

/**
 * "Do you like Wait?" strip under the content grid. Hidden until ContentFragment shows it; yes
 * leads to the rating pop-up, no to the feedback pop-up, close declines.
 */
class InAppReviewPopUpFragment : Fragment() {
    var binding: FragmentInAppReviewPopUpBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentInAppReviewPopUpBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            root.visibility = View.GONE
            yesButton.setOnClickListener(SeekForwardClickListener(this@InAppReviewPopUpFragment, 1))
            noButton.setOnClickListener(PreviousBitClickListener(this@InAppReviewPopUpFragment, 1))
            closeButton.setOnClickListener(DismissClickListener(this@InAppReviewPopUpFragment, 0))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
