/*
 * Shows a session wall dialog rendered in Compose, whose buttons open a nearby transit picker, an
 * info dialog, a content-credit purchase dialog, or a purchase URL in a custom tab. All input
 * values travel through the arguments bundle written by newInstance and are read back on each use.
 * Child dialogs are shown by posting ConfirmDialogArgs on the EventBus. When a child dialog
 * closes, the wall dismisses itself if a session has become active. The fragment also registers on
 * the EventBus, and any EmptyArgs or SetSelectedBottomTabEvent post closes it.
 */
package nl.torravio.wait.ui.sessions.wall

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.state.ConfirmDialogArgs
import app.state.EmptyArgs
import events.SetSelectedBottomTabEvent
import kotlinx.coroutines.launch
import nl.torravio.wait.databinding.FragmentSessionWallBinding
import nl.torravio.wait.listeners.ContentCreditSessionListener
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.models.literature.LiteraturePdfType
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.ui.content_credit_purchase.ContentCreditPurchaseDialogFragment
import nl.torravio.wait.ui.gtfs.GTFSNearbyPickerDialogFragment
import nl.torravio.wait.util.WaitDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.browser.customtabs.CustomTabsIntent

class SessionWallDialogFragment: WaitDialogFragment() {
    /**
     * Held in a view model so the dismissed flag survives configuration changes; while it is true,
     * the session-event observer leaves this wall open under a child dialog.
     */
    private val viewModel: SessionWallDismissViewModel by viewModels()

    init {
        // Initializes the location tracker singleton
        GpsLocationTracker.getInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  {
        val binding = FragmentSessionWallBinding.inflate(inflater, container, false)
        // Arguments are read inside setContent, so the composable receives the values stored by
        // newInstance; literatureType falls back to MAGAZINE when absent.
        binding.composeView.setContent {
            // The typed getSerializable exists from Android 13 (TIRAMISU); older versions use the
            // deprecated untyped call with a safe cast, so a value of the wrong type yields null
            // instead of throwing.
            val timeoutType = arguments?.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSerializable("timeoutType", SessionManager.TimeoutType::class.java) else @Suppress("DEPRECATION") getSerializable("timeoutType") as? SessionManager.TimeoutType
            }
            val literatureType = arguments?.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSerializable("literatureType", LiteratureType::class.java) else @Suppress("DEPRECATION") getSerializable("literatureType") as? LiteratureType
            } ?: LiteratureType.MAGAZINE
            val arg = arguments?.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelable("contentCreditSessionListener", ContentCreditSessionListener::class.java) else @Suppress("DEPRECATION") getParcelable("contentCreditSessionListener") as? ContentCreditSessionListener
            }
            // The five unnamed lambdas are passed by position, so their order must match the
            // composable's parameter order.
            SessionWallDialogComposable(
                timeoutType = timeoutType,
                literatureType = literatureType,
                contentCreditSessionListener = arg,
                { onOVPressed() },
                { showContentCreditPurchase() },
                { onMoreInfoPressed() },
                { openPurchaseUrl() },
                { dismiss() },
                fragmentManager = childFragmentManager
            )
        }
        return binding.root
    }

    private fun dismissIfSessionActive() {
        // A null or false sessionActive value counts as no session and leaves the wall open.
        val sessionActive = SessionManager.getInstance().sessionActive.value == true
        if (sessionActive) {
            dismiss()
        }
    }

    /**
     * Sets the dismissed flag so the observer in onViewCreated ignores session events while the
     * picker is open; the dismiss listener clears the flag and closes the wall if a session is
     * active by then.
     */
    private fun onOVPressed() {
        viewModel.dismissed = true
        val fragment: WaitDialogFragment = GTFSNearbyPickerDialogFragment()
        fragment.setOnDismissListener {
            viewModel.dismissed = false
            dismissIfSessionActive()
        }
        // The fragment does not show the dialog itself; showing is left to whichever subscriber
        // receives ConfirmDialogArgs.
        EventBus.getDefault().post(ConfirmDialogArgs(dialogFragment = fragment))
    }

    /**
     * Same flow as onOVPressed, but with the info dialog.
     */
    private fun onMoreInfoPressed() {
        viewModel.dismissed = true
        val fragment: WaitDialogFragment = SessionWallInfoDialogFragment()
        fragment.setOnDismissListener {
            viewModel.dismissed = false
            dismissIfSessionActive()
        }
        EventBus.getDefault().post(ConfirmDialogArgs(dialogFragment = fragment))
    }

    /**
     * Reads the listener passed to newInstance; without arguments or a listener, nothing happens.
     */
    private fun showContentCreditPurchase() {
        arguments?.run {
            val arg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelable("contentCreditSessionListener", ContentCreditSessionListener::class.java)
            } else {
                @Suppress("DEPRECATION") getParcelable("contentCreditSessionListener") as? ContentCreditSessionListener
            }
            arg?.let {
                viewModel.dismiss()
                val dialog = ContentCreditPurchaseDialogFragment.newInstance(
                    contentCreditSessionListener = object: ContentCreditSessionListener(it.literatureItem) {
                        override fun onSessionStarted(content: LiteratureItem) {
                            it.onSessionStarted(content)
                            dismiss()
                        }
                    },
                )
                // Whatever viewModel.dismiss() changed, the flag is set back to false once the
                // purchase dialog closes, then the wall closes if a session is active.
                dialog.setOnDismissListener {
                    viewModel.dismissed = false
                    dismissIfSessionActive()
                }
                EventBus.getDefault().post(
                    ConfirmDialogArgs(
                        dialogFragment = dialog,
                    )
                )
            }
        }
    }

    /**
     * Follows the listener's literature item to its purchase URL, which is read only for
     * LiteraturePdfType items; a missing link anywhere in the chain (no arguments, no listener,
     * another item type, or a null URL) ends silently.
     */
    private fun openPurchaseUrl(){
        (arguments?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelable("contentCreditSessionListener", ContentCreditSessionListener::class.java)
                    ?: return@run null
            } else {
                @Suppress("DEPRECATION") getParcelable("contentCreditSessionListener") as? ContentCreditSessionListener
                    ?: return@run null
            }
        }?.literatureItem?.let {
            it.type as? LiteraturePdfType
        }?.purchaseUrl)?.run {
            // With no hosting activity there is nothing to launch the tab from, so the call does
            // nothing.
            activity?.let { fragmentActivity ->
                try {
                    // An exception from parsing is printed and turns into null, so no tab is
                    // opened.
                    Uri.parse(this)
                } catch (e : Exception) {
                    println(e)
                    null
                }?.let {
                    CustomTabsIntent.Builder().build().launchUrl(fragmentActivity, it)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the EventBus registration made in onViewCreated, so the bus stops delivering
        // events to this fragment.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each session event re-checks for an active session, but only while no child dialog has
        // set the dismissed flag; observing with viewLifecycleOwner stops this when the view is
        // destroyed.
        SessionManager.getInstance().sessionEventsView.observe(viewLifecycleOwner) {
            if (!viewModel.dismissed) {
                dismissIfSessionActive()
            }
        }
        // Refreshes the session matching the timeout that opened the wall. The vehicle, train and
        // credit refreshes run in lifecycleScope, which cancels them when the fragment is
        // destroyed.
        val timeoutType = arguments?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSerializable("timeoutType", SessionManager.TimeoutType::class.java) else @Suppress("DEPRECATION") getSerializable("timeoutType") as? SessionManager.TimeoutType
        }
        if (timeoutType == SessionManager.TimeoutType.GPS) {
            SessionManager.getInstance().refreshGPSSession()
        } else if (timeoutType == SessionManager.TimeoutType.OV) {
            lifecycleScope.launch {
                SessionManager.getInstance().refreshVehicleSession()
            }
        } else if (timeoutType == SessionManager.TimeoutType.OVTrain) {
            lifecycleScope.launch {
                SessionManager.getInstance().refreshInfoPlusTrainVehicleSession()
            }
        } else if (timeoutType == SessionManager.TimeoutType.CREDIT) {
            lifecycleScope.launch {
                SessionManager.getInstance().refreshContentCreditSession()
            }
        }
        // Enables the two @Subscribe handlers below until onDestroy unregisters them.
        EventBus.getDefault().register(this)
        // Runs for every timeout type, in addition to the type-specific refresh above.
        SessionManager.getInstance().refreshGPSSession()
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, where dismiss() must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestContact(@Suppress("UNUSED_PARAMETER") event: EmptyArgs) {
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetSelectedBottomTabEvent(@Suppress("UNUSED_PARAMETER") event: SetSelectedBottomTabEvent) {
        dismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance(timeoutType: SessionManager.TimeoutType?, literatureType: LiteratureType, contentCreditSessionListener: ContentCreditSessionListener?): SessionWallDialogFragment {
            val fragment = SessionWallDialogFragment()
            val args = Bundle().apply {
                putSerializable("timeoutType", timeoutType)
                putParcelable("contentCreditSessionListener", contentCreditSessionListener)
                putSerializable("literatureType", literatureType)
            }
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        internal fun startLocationSession(fragment: SessionWallDialogFragment) {
            fragment.context?.let{
                val locationTracker = GpsLocationTracker.getInstance()
                if (locationTracker.hasLocationPermission(it) && locationTracker.isLocationEnabled()) {
                    val session = SessionManager.getInstance()
                    session.update(true)
                }
            }
        }
    }
}
