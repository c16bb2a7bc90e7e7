/*
 * Shows a header with a close button, inflated through view binding. Once the view exists, it
 * follows the shared window-inset LiveData to keep itself below the top system inset. It also
 * wires the close button to BannerActionClickListener's close action, which dismisses and pops the
 * parent fragment.
 */
package nl.torravio.wait.ui.actionbar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import nl.torravio.wait.databinding.ViewClosableHeaderBinding
import nl.torravio.wait.R
import nl.torravio.wait.util.WindowInsetsStore

class WaitClosableActionBarFragment : Fragment() {
    /**
     * Null until onCreateView binds it; it is not cleared when the view is destroyed.
     */
    var binding: ViewClosableHeaderBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.view_closable_header, container, false)
        binding = ViewClosableHeaderBinding.bind(view)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keep the header below the top inset
        WindowInsetsStore.windowInsetsLiveData.observe(viewLifecycleOwner) {
            // The parent must supply MarginLayoutParams, or this cast throws.
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            // Only the top margin is replaced; for example, a 24 px top inset sets a 24 px top
            // margin and keeps the other three margins.
            params.setMargins(params.leftMargin, it.systemWindowInsetTop, params.rightMargin, params.bottomMargin)
            // Assigning the params back makes the view take the new margin in the next layout.
            view.layoutParams = params
        }

        binding?.apply {
            closeButton.setOnClickListener(BannerActionClickListener(this@WaitClosableActionBarFragment, BannerActionClickListener.CLOSE_CODE))
        }
    }
}
