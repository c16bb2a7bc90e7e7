/*
 * Runs when the surrounding is known. It turns the fragment's literature item argument into a
 * share intent and starts it. Then it logs the share and asks the fragment to show its thanks
 * state. The loading indicator is swapped for the buttons in every case.
 */
package nl.torravio.wait.ui.content_credit_share_dialog

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.models.surrounding.Surrounding
import nl.torravio.wait.util.WaitUtil

class OnSurroundingLoaded(
    private val fragment: ContentCreditShareDialogFragment
) :
    (Surrounding?) -> Unit {
    override fun invoke(surrounding: Surrounding?) {
        // With no attached context nothing is shared, but the buttons below are still revealed.
        fragment.context?.let {
            val literatureItem =
                fragment.arguments?.getParcelable<LiteratureItem?>(
                    "literatureItem",
                )
            if (literatureItem != null) {
                // The session comes from the fragment's view model, and the surrounding may be
                // null.
                WaitUtil.getContentCreditShareIntent(
                    it,
                    literatureItem,
                    surrounding,
                    fragment.viewModel.sessionManager.session
                ).observe(
                    fragment,
                ) { intent ->
                    fragment.activity?.startActivity(intent)
                    WaitUtil.trackEvent("Content Credits Shared", null)
                    fragment.lifecycleScope.launch {
                        fragment.showThanks()
                    }
                }
            }
        }
        fragment.binding?.progressBar?.visibility = View.GONE
        fragment.binding?.buttonLayout?.visibility = View.VISIBLE
    }
}
