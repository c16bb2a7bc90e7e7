/*
 * Hosts the featured page in a ComposeView and decides what happens when an article is tapped.
 * Without an access token, it posts an AccountFragment dialog request on the EventBus. With a
 * token but no active session, it either runs the tablet check or posts a session wall dialog.
 * With an active session, it navigates to the textual article destination. The view binding lives
 * only between onCreateView and onDestroyView, and a window-insets observer keeps the content
 * below the top system inset.
 */
package nl.torravio.wait.ui.featured

import org.greenrobot.eventbus.EventBus
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import nl.torravio.wait.databinding.FeaturedBinding
import app.state.ConfirmDialogArgs
import nl.torravio.wait.R
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.ui.account.AccountFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallDialogFragment
import nl.torravio.wait.util.WaitUtil
import nl.torravio.wait.util.WindowInsetsStore

class FeaturedFragment : Fragment() {

    /**
     * The binding is nullable because the fragment outlives its view. It is cleared in
     * onDestroyView, so the insets observer's binding?.let does nothing after teardown.
     */
    private var binding: FeaturedBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflating with attachToRoot set to false is required because the fragment manager
        // attaches the returned root itself.
        val binding: FeaturedBinding = FeaturedBinding.inflate(inflater, container, false)

        binding.composeView.setContent {
            FeaturedPageComposable(onTextualArticleClick = { textualArticle ->
                LoginRepository.getInstance()
                if (!LoginRepository.hasAccessToken) {
                    // When the tablet surrounding is set and there is no token, the click has no
                    // effect.
                    if (!WaitUtil.isTabletSurroundingSet()) {
                        EventBus.getDefault().post(
                            ConfirmDialogArgs(
                                AccountFragment(),
                            ),
                        )
                    }
                } else {
                    // Comparing with != true treats a null LiveData value as no active session.
                    if (SessionManager.getInstance().sessionActive.value != true) {
                        if (WaitUtil.isTabletSurroundingSet()) {
                            context?.let {
                                if (SessionManager.getInstance().sessionActive.value != true) {
                                    SessionManager.getInstance().checkTablet(it)
                                }
                            }
                        } else {
                            // Passing null arguments with LiteratureType.ARTICLE shows the session
                            // wall without a specific item.
                            EventBus.getDefault().post(
                                ConfirmDialogArgs(
                                    SessionWallDialogFragment.newInstance(
                                        null,
                                        LiteratureType.ARTICLE,
                                        null,
                                    ),
                                ),
                            )
                        }
                    } else {
                        // The tapped article travels to the destination as a Parcelable under the
                        // key "textualArticle".
                        val bundle = Bundle().apply {
                            putParcelable("textualArticle", textualArticle)
                        }
                        try {
                            // The fragment's view is null before creation or after onDestroyView,
                            // and in that case no navigation happens.
                            val view = view
                            val currentDestination =
                                view?.let {
                                    Navigation.findNavController(it).currentDestination
                                }

                            // Returning from the click lambda when the article destination is
                            // already current stops a double tap from pushing the destination
                            // twice.
                            if (view != null && currentDestination != null && currentDestination.id == R.id.textualArticleFragment) return@FeaturedPageComposable

                            view?.let {
                                Navigation.findNavController(it)
                                    .navigate(
                                        R.id.action_navigation_featured_to_textual_article_fragment,
                                        bundle,
                                    )
                            }
                        } catch (e: Exception) {
                            println(e)
                        }
                    }
                }
            }, parentFragmentManager = parentFragmentManager)
        }
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, which
        // avoids updates to a stale binding.
        WindowInsetsStore.windowInsetsLiveDataAlias.observe(viewLifecycleOwner) { windowInsets ->
            binding?.let { binding ->
                val layoutParams =
                    binding.composeView.layoutParams as ViewGroup.MarginLayoutParams

                // Only the top margin changes and the other three are kept. For a 24px inset the
                // top margin becomes exactly 24px, replacing the previous value instead of adding
                // to it.
                val topMargin = windowInsets.systemWindowInsetTop

                layoutParams.setMargins(
                    layoutParams.leftMargin,
                    topMargin,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin,
                )
                // Assigning layoutParams back to the view requests a new layout, so the changed
                // margin takes effect.
                binding.composeView.layoutParams = layoutParams
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
