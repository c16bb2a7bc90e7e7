/*
 * Shows account screens in a dialog whose nested navigation host moves straight to the logged-in
 * screen, once resumed, when the repository has an access token for a non-anonymous account. The
 * view model's title LiveData sets the header text. Between onStart and onStop the fragment
 * listens on the default EventBus for LoggedInEvent and dismisses itself when popOnLogin is set.
 */
package nl.torravio.wait.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.state.LoggedInEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.util.WaitDialogFragment
import nl.torravio.wait.util.WaitUtil
import nl.torravio.wait.views.WaitHeader

class AccountFragment : WaitDialogFragment() {
  private val viewModelDelegate by viewModels<AccountViewModel>()
  var shouldHideLogout = false
  val hideLogoutButton get() = shouldHideLogout
  /** Set by callers that want this dialog closed again once the user has logged in. */
  @JvmField var popOnLogin = false

  fun findNavController(id: Int): NavController? =
    (childFragmentManager.findFragmentById(id) as? NavHostFragment)?.navController

  override fun onStart() {
    super.onStart()
    // The check prevents a second registration, which EventBus rejects with an exception.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onLoggedInEvent(@Suppress("UNUSED_PARAMETER") event: LoggedInEvent) {
    if (popOnLogin) dismiss()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.fragment_account, container, false)
    val header: WaitHeader = view.findViewById(R.id.waitHeader)

    viewModelDelegate.title.observe(viewLifecycleOwner, TitleObserver(header, this))

    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Only a stored access token for a non-anonymous account skips the account screens and opens
    // the logged-in screen.
    if (viewModelDelegate.repository.hasAccessToken() && !viewModelDelegate.repository.isAnonAccount()) {
      lifecycleScope.launch {
        // Once resumed, replace the current destination with the logged-in screen
        lifecycle.withResumed {
          // withResumed takes a non-suspending block, so the navigation is started from it as a
          // new coroutine.
          lifecycleScope.launch {
            findNavController(R.id.nav_host_account)?.apply {
              // Popping inclusively removes the current destination, so Back does not return to
              // it. With no current destination, -1 matches nothing and nothing is popped.
              popBackStack(currentDestination?.id ?: -1, true)
              // shouldHideLogout is read here, when navigation runs, so it must be set before the
              // fragment resumes.
              navigate(
                  R.id.loggedInFragment,
                  bundleOf("shouldHideLogout" to shouldHideLogout),
                  null
              )
            }
          }
        }
      }
    }
  }

  override fun onStop() {
    WaitUtil.hideKeyboardAndClearFocus(context, view)
    // Unregistering here pairs with the registration in onStart, so no login events arrive while
    // the fragment is stopped.
    EventBus.getDefault().unregister(this)
    super.onStop()
  }

  /**
   * The observed value is a string resource id, which the fragment resolves into the header's
   * title text.
   */
  private class TitleObserver(private val header: WaitHeader, private val fragment: AccountFragment) : Observer<Int> {
    override fun onChanged(newTitle: Int) {
      header.titleText = fragment.getString(newTitle)
    }
  }
}
