/*
 * Displays a textual article taken from navigation arguments inside a Compose view, and leaves the
 * screen when the session or the consumption allowance runs out. onCreateView builds the binding
 * and the Compose content. onViewCreated attaches LiveData observers scoped to the view lifecycle
 * for window insets, timeout reasons, session activity and the consumption deadline. The
 * timeoutType field carries the latest timeout reason from one observer to the session-wall dialog
 * built in another. EventBus messages hide an action when the view is created and show it again
 * when the fragment is destroyed.
 */
package nl.torravio.wait.ui.articles

import org.greenrobot.eventbus.EventBus
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.state.ConfirmDialogArgs
import app.state.ShowActionArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.databinding.FragmentTextualArticleBinding
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.ui.payment.wall.PaymentWallDialogFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallDialogFragment
import nl.torravio.wait.util.WindowInsetsStore

class TextualArticleFragment : Fragment() {

    private val navArgsDelegate: TextualArticleFragmentArgs by navArgs()
    /**
     * Set in onCreateView and read with safe calls by the inset observer; nothing here clears it
     * back to null.
     */
    private var binding: FragmentTextualArticleBinding? = null
    /**
     * Holds the reason of the most recent timeout event until a session-wall dialog is posted,
     * then is reset to null, so a dialog receives null if no timeout arrived since the last one.
     */
    private var timeoutType: SessionManager.TimeoutType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        FragmentTextualArticleBinding.inflate(inflater, container, false).also { textualArticleBinding ->
            binding = textualArticleBinding
            textualArticleBinding.composeView.setContent {
                TextualArticleComposable(
                    textualArticle = navArgsDelegate.textualArticle,
                ) {
                    // Trailing lambda handed to the composable as its close action; it leaves the
                    // article by popping the back stack.
                    findNavController().popBackStack()
                }
            }
            // Returning from inside also exits onCreateView directly with the inflated root view.
            return textualArticleBinding.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WindowInsetsStore.windowInsetsLiveDataAlias.observe(viewLifecycleOwner) {
            binding?.composeView?.let { composeView ->
                val newLayoutParams = composeView.layoutParams as ViewGroup.MarginLayoutParams
                // Only the top margin changes, taking the system window inset top so the content
                // sits below the status area; left, right and bottom margins are kept and the
                // update reruns on every inset change.
                newLayoutParams.setMargins(newLayoutParams.leftMargin,
                    it.systemWindowInsetTop,
                    newLayoutParams.rightMargin,
                    newLayoutParams.bottomMargin)
                composeView.layoutParams = newLayoutParams
            }
        }
        SessionManager.getInstance().timeoutEventsView.observe(viewLifecycleOwner) {
            timeoutType = it
        }
        SessionManager.getInstance().sessionActive.observe(viewLifecycleOwner) { active ->
            if (!active) {
                // Fires each time the session becomes inactive, asking the host through EventBus
                // to show the session wall with the stored timeout reason for an article.
                EventBus.getDefault()
                    .post(
                        ConfirmDialogArgs(
                            SessionWallDialogFragment.newInstance(
                                timeoutType,
                                LiteratureType.ARTICLE,
                                null
                            ),
                            {
                                // Checked again when the dialog callback runs, so the article
                                // stays open if the session became active meanwhile; a null value
                                // counts as inactive.
                                if (SessionManager.getInstance().sessionActive.value != true) {
                                    lifecycleScope.launch {
                                        // Navigation waits until the fragment is resumed, then
                                        // runs on the main thread; any exception from finding the
                                        // NavController or popping is swallowed.
                                        lifecycle.withResumed {
                                            lifecycleScope.launch {
                                                withContext(Dispatchers.Main) {
                                                    try {
                                                        findNavController().popBackStack()
                                                    } catch (e: Exception) {
                                                        // ignore
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        )
                    )
                // Event is dispatched, so we can reset our local state
                timeoutType = null
            }
        }
        // Unlike the session branch, no local state is reset after posting the payment wall.
        ConsumptionManager.getInstance().deadlineReached.observe(viewLifecycleOwner) { reachedDeadline ->
            if (reachedDeadline) {
                EventBus.getDefault().post(
                    ConfirmDialogArgs(
                        PaymentWallDialogFragment(),
                        {
                            // Any value other than false, including null, is treated as the
                            // deadline still being reached, so the article is closed.
                            if (ConsumptionManager.getInstance().deadlineReached.value != false) {
                                lifecycleScope.launch {
                                    lifecycle.withResumed {
                                        lifecycleScope.launch {
                                            withContext(Dispatchers.Main) {
                                                try {
                                                    findNavController().popBackStack()
                                                } catch (e: Exception) {
                                                    // ignore
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    )
                )
            }
        }
        // Sent on every view creation; the matching ShowActionArgs(true) is sent in onDestroy, not
        // when the view is destroyed.
        EventBus.getDefault().post(ShowActionArgs(false))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().post(ShowActionArgs(true))
    }
}
