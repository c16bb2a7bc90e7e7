/*
 * Shows a dialog that lets a user spend a content credit on one literature item, which it reads
 * from a listener stored in the fragment arguments. onCreateView binds the layout. onViewCreated
 * then wires the buttons, loads the item's title and image, and observes the credit balance and
 * the view model's session flag. refreshUi rebuilds every notice, text and button from the
 * balance, the login state and the item's blocked status. It runs on first setup, on each balance
 * change and on each login event, and EventBus registration follows onStart and onStop so only a
 * started dialog gets login events.
 */
package nl.torravio.wait.ui.content_credit_purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels

import coil.Coil
import coil.request.ImageRequest

import com.makeramen.roundedimageview.RoundedImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import app.state.LoggedInEvent

import nl.torravio.wait.databinding.FragmentContentCreditPurchaseBinding

import nl.torravio.wait.R
import nl.torravio.wait.listeners.ContentCreditSessionListener
import nl.torravio.wait.managers.ContentCreditManager
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.models.literature.LiteraturePdfType
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.util.WaitDialogFragment

import org.greenrobot.eventbus.ThreadMode

class ContentCreditPurchaseDialogFragment:
    WaitDialogFragment() {
        /**
         * Nullable because it is only set in onCreateView; every access goes through ?. so calls
         * made while it is still null do nothing.
         */
        private var binding: FragmentContentCreditPurchaseBinding? = null

        val viewModel: ContentCreditPurchaseDialogViewModel by viewModels()

        /**
         * Reads the item from the listener that Factory.newInstance stores under the same key. It
         * returns null when there are no arguments or no listener under that key, and callers then
         * skip every item-specific text.
         */
        private fun findLiteratureItem(): LiteratureItem? {
            arguments?.getParcelable<ContentCreditSessionListener>("contentCreditSessionListener")?.let { csl ->
                return csl.literatureItem
            }
            return null
        }

        /**
         * Puts the listener in the arguments bundle rather than a constructor, so the
         * FragmentManager can restore it when it recreates the dialog.
         */
        class Factory() {
            fun newInstance(
                contentCreditSessionListener: ContentCreditSessionListener
            ): ContentCreditPurchaseDialogFragment {
                val result = ContentCreditPurchaseDialogFragment()
                result.arguments = Bundle().apply {
                    putParcelable("contentCreditSessionListener", contentCreditSessionListener)
                }
                return result
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val view = inflater.inflate(
                R.layout.fragment_content_credit_purchase, container, false)
            binding = FragmentContentCreditPurchaseBinding.bind(view)
            return view
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onLoggedInEvent(@Suppress("UNUSED_PARAMETER") event: LoggedInEvent) {
            refreshUi()
        }

        override fun onResume() {
            super.onResume()
            // Asks the manager to update the balance each time the dialog resumes; the balance
            // observer set up in onViewCreated reruns refreshUi whenever that LiveData changes.
            ContentCreditManager.getInstance().updateBalance()
        }

        override fun onStart() {
            super.onStart()
            // Unregistering first means register never meets this subscriber already registered,
            // which EventBus rejects with an exception.
            EventBus.getDefault().unregister(this)
            EventBus.getDefault().register(this)
        }

        override fun onStop() {
            super.onStop()
            EventBus.getDefault().unregister(this)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Spends a credit: starts the content credit session, then closes on success.
            binding?.confirmButton?.setOnClickListener(DialogClickListener(this, 0))
            refreshUi()
            ContentCreditManager.getInstance().balance.observe(this) {
                refreshUi()
            }
            // True hides the confirm button behind the progress bar, and false brings it back.
            // refreshUi also sets the confirm button's visibility, so whichever runs last decides
            // it.
            viewModel.sessionStarted.observe(this) {
                if(it) {
                    binding?.confirmButton?.visibility = View.GONE
                    binding?.progressBar?.visibility = View.VISIBLE
                }else {
                    binding?.confirmButton?.visibility = View.VISIBLE
                    binding?.progressBar?.visibility = View.GONE
                }
            }
            val literatureItem = findLiteratureItem()
            if (literatureItem != null) {
                binding?.tvSubTitle?.text = String.format(
                    getString(R.string.content_credit_purchase_description)
                    , literatureItem.name
                )
                binding?.tvContentTitle?.text = literatureItem.name
                // Coil loads the item's photo asynchronously, with this rounded image view as the
                // request's target.
                binding?.contentImage?.let { iv: RoundedImageView ->
                    Coil.imageLoader(iv.context).enqueue(
                        ImageRequest.Builder(iv.context)
                        .data(literatureItem.photo)
                        .target(iv)
                        .build()
                    )
                }
            }
            binding?.actionButton?.setOnClickListener {
                ContentCreditFeedbackDialog().show(
                    this.requireActivity()
                    , "contentCreditFeedbackDialog")
            }
            binding?.tvPrivacy?.setOnClickListener {
                WhyAskEmailDialogFragment.Factory().newInstance().show(requireActivity())
            }
            binding?.loginButton?.setOnClickListener(CreditPurchaseAccountClickListener())
        }

        /**
         * Recomputes the whole dialog on each call in three steps: balance state, then
         * login-driven visibility and subtitle, then blocked-state overrides for a logged-in user
         * with a PDF item. Later steps overwrite earlier ones, so their order decides the final
         * text and visibility.
         */
        private fun refreshUi() {
            val credits = ContentCreditManager.getInstance().getCurrentBalance()
            // Example: a balance of 0 shows the danger notice and disables the confirm button; a
            // balance of 1 or more hides the notice and enables the button.
            if (credits > 0) {
                binding?.dangerNotice?.visibility = View.GONE
                binding?.confirmButton?.isEnabled = true
            } else {
                binding?.dangerNotice?.visibility = View.VISIBLE
                binding?.confirmButton?.isEnabled = false
            }
            binding?.tvCreditCount?.text = credits.toString()
            binding?.tvTitle?.text = getString(R.string.content_credit_purchase_title)
            // An anonymous account with a token still counts as logged out, so it sees the login
            // button and neither the confirm button nor the privacy container.
            val loggedIn = LoginRepository.getInstance().hasAccessToken() &&
                    !LoginRepository.getInstance().isAnonAccount()
            binding?.loginButton?.visibility = if (!loggedIn) View.VISIBLE else View.GONE
            binding?.privacyContainer?.visibility = if (loggedIn) View.VISIBLE else View.GONE
            binding?.confirmButton?.visibility = if (loggedIn) View.VISIBLE else View.GONE

            if(!loggedIn) {
                binding?.tvSubTitle?.text = getString(R.string.content_credit_purchase_description_account)
            }else {
                val literatureItem = findLiteratureItem()
                if (literatureItem != null) {
                    binding?.tvSubTitle?.text = String.format(
                        getString(R.string.content_credit_purchase_description),
                        literatureItem.name)
                    // A zero or negative balance swaps in the broke wording, replacing the
                    // subtitle just set.
                    if (credits <= 0) {
                        binding?.tvSubTitle?.text = String.format(
                            getString(R.string.content_credit_purchase_description_broke),
                            literatureItem.name
                        )
                    }
                    // Only PDF items get the too-new and blocked checks; any other type keeps the
                    // visibility set above for a logged-in user.
                    val literaturePdfType = literatureItem.type as? LiteraturePdfType
                    if (literaturePdfType != null) {
                        val tooNew = literaturePdfType.tooNewForContentCredits()
                        // Read once from the current value rather than observed, so a change to
                        // purchases only shows on a later refresh.
                        val purchases = ContentCreditManager.getInstance().purchases.value
                        // The item counts as blocked when it appears in the blocked purchases list
                        val isPreviouslyBlocked =
                            (purchases?.blocked ?: emptyList()).firstOrNull {
                                it.id == literatureItem.id
                            } != null
                        if (tooNew) {
                            binding?.tvTitle?.text = getString(R.string
                                .content_credit_purchase_title_blocked_new)
                            binding?.tvSubTitle?.text = String.format(
                                getString(R.string.content_credit_purchase_description_blocked_new),
                                literatureItem.name
                            )
                        }
                        // Checked after the too-new branch, so an item that is both too new and
                        // blocked ends with the blocked title and subtitle.
                        if (isPreviouslyBlocked) {
                            binding?.tvTitle?.text = getString(R.string
                                .content_credit_purchase_title_blocked)
                            binding?.tvSubTitle?.text = String.format(
                                getString(R.string.content_credit_purchase_description_blocked),
                                literatureItem.name
                            )
                        }
                        if (tooNew || isPreviouslyBlocked) {
                            binding?.tvCreditCost?.text = getString(R.string.content_credit_purchase_your_credit_cost_subscription)
                        }
                        binding?.confirmButton?.visibility =
                            if (!tooNew && !isPreviouslyBlocked) View.VISIBLE else View.GONE
                        binding?.privacyContainer?.visibility =
                            if (!tooNew && !isPreviouslyBlocked) View.VISIBLE else View.GONE
                        // Example: for a blocked item whose purchaseUrl is null or only
                        // whitespace, the action button stays hidden along with confirm and
                        // privacy.
                        binding?.actionButton?.visibility =
                            if ((tooNew || isPreviouslyBlocked) &&
                                literaturePdfType.purchaseUrl.orEmpty().trim().isNotBlank())
                                View.VISIBLE else View.GONE
                    }
                }
            }
        }
        /** Hands each value to the callback, e.g. the result of starting a session. */
        class CallbackObserver<T>(private val callback: (T) -> Unit) : androidx.lifecycle.Observer<T> {
            override fun onChanged(value: T) = callback(value)
        }

        companion object {
        const val DEFAULT_INDEX = 0

        fun newInstance(contentCreditSessionListener: ContentCreditSessionListener) =
            Factory().newInstance(contentCreditSessionListener)
    }
}
