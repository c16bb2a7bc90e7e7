/*
 * Shows the signed-in account screen: profile name and email, content-credit balance, a
 * location-check indicator and a paged list of past credit purchases. The profile is fetched on
 * the IO dispatcher and written to the views on Main. The balance, session state and purchase
 * history arrive as LiveData observed with the view's lifecycle. The paging module asks the view
 * model for more history, and each list it emits is pushed into the adapter. EventBus registration
 * happens at the end of onViewCreated and is undone in onDestroy.
 */
package nl.torravio.wait.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.idanatz.oneadapter.OneAdapter
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.databinding.FragmentLoggedInBinding
import app.state.LiteratureItemArgs
import app.state.LoggedInEvent
import app.state.LoggedOutEvent
import com.idanatz.oneadapter.external.event_hooks.ClickEventHook
import com.idanatz.oneadapter.external.modules.PagingModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.managers.ContentCreditManager
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.content_credits.HistoricContentCreditPurchase
import nl.torravio.wait.modules.HistoricCreditPurchaseBinder
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.util.WaitUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoggedInFragment : Fragment() {
    /**
     * Set in onCreateView from the inflated layout; every later use goes through ?. so updates
     * made without a binding do nothing.
     */
    var binding: FragmentLoggedInBinding? = null
    private val viewModel: LoggedInViewModel by viewModels()
    private val navArgs: LoggedInFragmentArgs by navArgs()
    /**
     * Kept as a field so the binder's item-count lambda can reach the adapter that is created
     * after the binder.
     */
    var oneAdapter: OneAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_logged_in, container, false).also {
            binding = FragmentLoggedInBinding.bind(it)
        }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded registration in onViewCreated, so one unregister covers any
        // number of view recreations.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because it navigates to the login screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoggedOut(@Suppress("UNUSED_PARAMETER") event: LoggedOutEvent) {
        findNavController().navigate(ActionOnlyNavDirections(R.id.action_loggedInFragment_to_loginFragment))
    }

    companion object {
        const val INITIAL_PAGE = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.logoutButton?.setOnClickListener(FragmentSwitchListener(this, 0))

        // The indicator is only wired up when the nav args ask for tracking and the tracker
        // reports both permission and enabled location.
        if (context != null && navArgs.trackLocation) {
            GpsLocationTracker.getInstance().takeIf { it.hasLocationPermission(context!!) && it.isLocationEnabled() }?.apply {
                SessionManager.getInstance().sessionStarted.observe(viewLifecycleOwner) {
                    println("Checking location: $it")
                    // true shows the indicator and false removes it from the layout.
                    binding?.checkingLocation?.visibility = if (it) View.VISIBLE else View.GONE
                }
            }
        }

        lifecycleScope.launch {
            // The profile request runs on IO, and the view writes switch back to Main.
            withContext(Dispatchers.IO) {
                try {
                    val userProfile = LoginRepository.getInstance().getUserProfile().data
                    withContext(Dispatchers.Main) {
                        // A null profile hides the container, and name and email are set to null.
                        binding?.userProfileContainer?.visibility = if (userProfile != null) View.VISIBLE else View.GONE
                        binding?.nameText?.text = userProfile?.name
                        binding?.emailText?.text = userProfile?.email
                    }
                } catch (ex: Exception) {
                    // A failure is only printed, and the container keeps the visibility the layout
                    // gives it.
                    println(ex)
                }
            }
        }

        ContentCreditManager.getInstance().balance.observe(viewLifecycleOwner) {
            // The indicator becomes visible on the first emitted balance and is never hidden here.
            binding?.creditsIndicator?.visibility = View.VISIBLE
            binding?.tvCreditCount?.text = it.toString()
        }
        // Fetched with the profile, so a user who just logged in sees their own balance.
        ContentCreditManager.getInstance().updateBalance()

        binding?.purchaseHistoryRecyclerView?.apply {
            layoutManager = LinearLayoutManager(this@LoggedInFragment.context)
            oneAdapter = OneAdapter(this).apply {
                // The lambda reads oneAdapter each time it is called, giving 0 while the field is
                // still null.
                val contentCreditPurchaseBinder = HistoricCreditPurchaseBinder { oneAdapter?.itemCount ?: 0 }
                contentCreditPurchaseBinder.addEventHook(object : ClickEventHook<HistoricContentCreditPurchase>() {
                    override fun onClick(model: HistoricContentCreditPurchase, viewBinder: ViewBinder) {
                        val purchase = model
                        // Taps on expired purchases or on purchases without content do nothing;
                        // otherwise the enclosing dialog is dismissed before the item is posted.
                        if (!purchase.isExpired)
                            purchase.content?.also {litItem ->
                                WaitUtil.findParentDialogFragment(
                                    this@LoggedInFragment)?.dismiss()
                                val eventBus = EventBus.getDefault()
                                eventBus.post(LiteratureItemArgs(litItem))
                            }
                    }
                })
                attachItemModule(contentCreditPurchaseBinder)
                attachPagingModule(object : PagingModule() {
                    // The page number is ignored; every call just requests the next page.
                    override fun onLoadMore(currentPage: Int) {
                        viewModel.getMoreContentCreditPurchasesHistory()
                    }

                    override fun provideModuleConfig() = PagingLoadingAdapter()
                })
            }
            itemAnimator = null
            oneAdapter?.setItems(emptyList())
        }
        viewModel.purchaseHistory.observe(viewLifecycleOwner) {
            binding?.contentCreditPurchaseHistoryContainer?.visibility =
                when {
                    // INVISIBLE hides an empty history but keeps its space in the layout.
                    it.isEmpty() -> View.INVISIBLE
                    else -> View.VISIBLE
                }
            oneAdapter?.setItems(it)
        }
        // Requests the first page; later pages are requested by onLoadMore.
        viewModel.getMoreContentCreditPurchasesHistory()
        (WaitUtil.findParentDialogFragment(this) as? AccountFragment)?.takeIf { it.hideLogoutButton }?.also {
            binding?.logoutButton?.visibility = View.GONE
        }

        // The guard stops a recreated view from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Tells the screens waiting for a login (e.g. the credit purchase dialog) that it happened.
        if (navArgs.justLoggedIn) EventBus.getDefault().post(LoggedInEvent())
    }
}
