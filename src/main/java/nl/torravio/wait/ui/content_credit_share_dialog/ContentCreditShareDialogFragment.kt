/*
 * Runs a dialog that offers to share a literature item for content credits, then switches to a
 * thanks or congratulations state. Setup happens in onViewCreated. The share starts through
 * onSurroundingLoaded. After the share, showThanks waits until the fragment is resumed before it
 * claims the reward and rewrites the text and buttons.
 */
package nl.torravio.wait.ui.content_credit_share_dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import io.paperdb.Paper
import nl.torravio.wait.databinding.FragmentContentCreditShareDialogBinding
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.extensions.await
import nl.torravio.wait.managers.ShareManager
import nl.torravio.wait.models.surrounding.Surrounding
import nl.torravio.wait.util.WaitDialogFragment
import nl.torravio.wait.util.WaitUtil
import org.joda.time.DateTime

class ContentCreditShareDialogFragment : WaitDialogFragment() {

    /**
     * Set in onCreateView and used only through safe calls, so any access before inflation does
     * nothing.
     */
    var binding: FragmentContentCreditShareDialogBinding? = null
    val viewModel by viewModels<ContentCreditShareDialogViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_content_credit_share_dialog, container, false)
        binding = FragmentContentCreditShareDialogBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pivots at half the view's own width and height, so the ticket image turns about its
        // centre.
        val rotate = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            .5f,
            Animation.RELATIVE_TO_SELF,
            .5f
        )
        rotate.interpolator = LinearInterpolator()
        // One full turn takes 12000 ms, repeated Int.MAX_VALUE times, so it keeps spinning while
        // the dialog is shown.
        rotate.repeatCount = Int.MAX_VALUE
        rotate.duration = 12000
        rotate.fillAfter
        binding?.ticketHooray?.animation = rotate

        // Set on-click listener
        binding?.shareButton?.setOnClickListener(ContentCreditShareClickListener(this, 0))
        binding?.noButton?.setOnClickListener(DialogActionClickListener(this, 0))
        binding?.confirmButton?.setOnClickListener(DismissDialogClickListener(this))

        // Written on every view creation, so the stored time is that of the latest opening, not of
        // a share.
        Paper.book().write("shared_content_credits_once", true)
        Paper.book().write("shared_content_credits_on", DateTime.now().millis)

        WaitUtil.trackEvent("Content Credits Share Opened", null)
    }

    internal suspend fun showThanks() {
        // The withResumed block cannot suspend, so the awaiting claim is launched as a new
        // coroutine once the lifecycle reaches resumed, which is typically on return from the
        // share target.
        lifecycle.withResumed {
            lifecycleScope.launch {
                updateThanks()
            }
        }
    }

    private suspend fun updateThanks() {
        // The reward is claimed once, after the share, when the dialog is back in front.
        val claimed = ShareManager.claimShare().await()
        binding?.shareButton?.visibility = View.GONE
        binding?.noButton?.visibility = View.GONE
        binding?.confirmButton?.visibility = View.VISIBLE
        // A true claim result picks the congrats strings for both title and description, and false
        // picks the thanks strings.
        if (claimed) {
            binding?.tvTitle?.text = getString(R.string.content_credit_share_title_congrats)
        } else {
            binding?.tvTitle?.text = getString(R.string.content_credit_share_title_thanks)
        }
        binding?.tvDescription?.text = getString(
            if (claimed) R.string.content_credit_share_description_congrats else R.string.content_credit_share_description_thanks
        )
    }

    /** Builds and starts the share once the current surrounding (or none) is known. */
    fun onSurroundingLoaded(surrounding: Surrounding?) = OnSurroundingLoaded(this).invoke(surrounding)

}
