/*
 * Gives direct field access to the content screen's views, from Compose notices and fragment
 * containers to the swipe-refreshable grid; returning the root is its only behaviour.
 */
package nl.torravio.wait.databinding

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding

/** Binding of fragment_content, built field by field by ContentFragment. */
class ContentBinding(
    private val rootView: ConstraintLayout,
    @JvmField val packageNotice: ComposeView,
    @JvmField val gtfsFab: FragmentContainerView,
    @JvmField val inAppReviewPopUp: FragmentContainerView,
    @JvmField val locationNotice: ComposeView,
    @JvmField val magazineListRefresher: SwipeRefreshLayout,
    @JvmField val gridview: RecyclerView,
) : ViewBinding {
    /**
     * Returns the layout passed first to the constructor, typed as a plain View as ViewBinding
     * declares.
     */
    override fun getRoot(): View = rootView
}
