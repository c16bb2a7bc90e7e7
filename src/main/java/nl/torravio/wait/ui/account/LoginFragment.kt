/*
 * Runs the login screen: the e-mail/password form, links to the register and forgot-password
 * screens, and Facebook and Google sign-in. Field checks go through validateEmail and
 * validatePassword, whose error text appears only once validationEnabled is set. Facebook results
 * arrive through a LoginManager callback and Google accounts through an EventBus GoogleAccountArgs
 * event. Both feed loginWithSocialToken, which observes the view model's result and then navigates
 * or shows a dialog. EventBus and Facebook registrations are made in onCreateView and released in
 * onDestroy, while binding is only non-null between onCreateView and onDestroyView.
 */
package nl.torravio.wait.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.bugsnag.android.Bugsnag
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import nl.torravio.wait.databinding.FragmentLoginBinding
import app.state.GoogleAccountArgs
import app.state.LoggedInEvent
import app.state.LoggedOutEvent
import nl.torravio.wait.R
import nl.torravio.wait.models.SocialProvider
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.networking.WaitNetError
import nl.torravio.wait.util.EmailValidator
import nl.torravio.wait.util.WaitUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginFragment : Fragment() {

    /**
     * A Lazy delegate held as a value, so every use goes through viewModel.value, which creates
     * the LoginViewModel on first access.
     */
    val viewModel = viewModels<LoginViewModel>()

    /**
     * Set in onCreateView and cleared in onDestroyView, so every access is null-safe and simply
     * does nothing while no view exists.
     */
    var binding: FragmentLoginBinding? = null
    /**
     * Starts false so that failed checks clear errors but never show them; once set to true,
     * failing checks also set the error text on the field.
     */
    var validationEnabled: Boolean = false

    fun validateEmail(): Boolean {
        view ?: return false
        val field = binding?.inputEmail
        val pattern: Regex = EmailValidator.pattern
        val text: String? = field?.editText?.text?.toString()
        val lowercaseText = text?.lowercase() ?: ""
        return if (pattern.matches(lowercaseText)) {
            field?.error = null
            true
        } else {
            if (validationEnabled) {
                field?.error = getString(R.string.validation_email)
            }
            false
        }
    }

    /**
     * Passes on any text of length at least one, so a single space is accepted. Like
     * validateEmail, it returns false with no view and only shows the error message while
     * validationEnabled is true.
     */
    fun validatePassword(): Boolean {
        view ?: return false
        val field = binding?.inputPassword
        val text: String? = field?.editText?.text?.toString() ?: ""
        return if ((text?.length ?: 0) > 0) {
            field?.error = null
            true
        } else {
            if (validationEnabled) {
                field?.error = getString(R.string.validation_password)
            }
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLoginBinding.inflate(inflater, container, false)

        // Navigates with the generated register direction; the forgot-password button below does
        // the same through the clicked view's NavController.
        binding?.registerButton?.setOnClickListener {
            LoginFragmentDirections.actionNavigationLoginToNavigationRegister().let { dires ->
                findNavController().navigate(dires)
            }
        }

        // LoginClickListener submits the form: the fuller version of the submit below (it also
        // hides the keyboard and sends the e-mail lowercased), which stays unattached.
        binding?.loginButton?.setOnClickListener(LoginClickListener(this))
        @Suppress("UNUSED_VARIABLE") val inlineSubmit = View.OnClickListener {
            this.validationEnabled = true

            val emailValid = validateEmail()
            val passwordValid = validatePassword()

            if (!emailValid || !passwordValid) {
                return@OnClickListener
            }

            binding?.buttonsHolder?.visibility = View.GONE
            binding?.progressBar?.visibility = View.VISIBLE

            val email = binding?.inputEmail?.editText?.text.toString()
            val password = binding?.inputPassword?.editText?.text.toString()

            viewModel.value.login(email, password).observe(viewLifecycleOwner, LoginResultHandler(this))
        }

        binding?.forgotButton?.setOnClickListener { view ->
            val direction: NavDirections = LoginFragmentDirections.actionNavigationLoginToForgotPasswordFragment()
            view.findNavController().navigate(direction)
        }

        // The watchers get the fragment itself, so they can use its validators and
        // validationEnabled.
        binding?.inputEmail?.editText?.addTextChangedListener(
            LoginEmailWatcher(this)
        )
        binding?.inputPassword?.editText?.addTextChangedListener(
            LoginPasswordWatcher(this)
        )

        binding?.fbLoginButton?.setOnClickListener(
            FacebookLoginClickListener(this)
        )

        binding?.googleLoginButton?.setOnClickListener(
            GoogleLoginListener()
        )

        // EventBus throws if the same subscriber is registered twice, and onCreateView runs again
        // whenever the view is recreated, so any earlier registration is dropped before the
        // register call at the end of this method.
        EventBus.getDefault().unregister(this)

        // The callback manager is shared through WaitUtil, so any callback left from an earlier
        // view is removed first. That leaves only this callback, which refers to the current
        // binding through loginWithSocialToken.
        LoginManager.getInstance().unregisterCallback(WaitUtil.fbCallbackManager)
        LoginManager.getInstance().registerCallback(
            WaitUtil.fbCallbackManager,
            object : FacebookCallback<LoginResult> {

                override fun onCancel() {
                }

                override fun onSuccess(
                    result: LoginResult
                ) {
                    // Only the access token string is sent on; the server exchange and all UI
                    // changes happen in loginWithSocialToken.
                    val fbToken = result.accessToken.token
                    loginWithSocialToken(
                        fbToken,
                        SocialProvider.FACEBOOK
                    )
                }

                override fun onError(
                    exception: FacebookException
                ) {
                    println(exception.message)
                    // Facebook errors are logged and reported only; the form stays as it is and no
                    // dialog is shown.
                    Bugsnag.notify(exception)
                }
            }
        )

        EventBus.getDefault().register(this)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Registrations are released here rather than in onDestroyView because they are made per view
     * but are meant to last through the fragment's whole life.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        LoginManager.getInstance().unregisterCallback(WaitUtil.fbCallbackManager)
    }

    /**
     * Delivered on the main thread, so loginWithSocialToken can touch views directly. A null
     * idToken is passed on as an empty string instead of skipping the call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoogleLoggedInEvent(event: GoogleAccountArgs) {
        event.account.let { account ->
            val token = account.idToken
            loginWithSocialToken(
                token.orEmpty(),
                SocialProvider.GOOGLE
            )
        }
    }

    /**
     * Logged-in and logged-out events hide or show the whole scrollable form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoggedInEvent(event: LoggedInEvent) {
        binding?.scrollRoot?.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoggedOutEvent(event: LoggedOutEvent) {
        binding?.scrollRoot?.visibility = View.VISIBLE
    }

    /**
     * The bottom padding of registerNavigation has to match the register button's height, which is
     * only known after layout. For example, a 56 px button gives 56 px of bottom padding; the
     * left, top and right padding stay as they are.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val myBinding = binding ?: return

        val button = myBinding.registerButton

        // Pads the register navigation by the register button's height once it is laid out
        val updateNavPadding = {
            binding?.registerNavigation?.apply {
                val buttonHeight = binding?.registerButton?.height ?: 0
                setPadding(paddingLeft, paddingTop, paddingRight, buttonHeight)
            }
        }

        // If the button is already laid out with no layout pending, its height is final and is
        // applied now. Otherwise the listener waits for the next layout pass.
        if (ViewCompat.isLaidOut(button) && !button.isLayoutRequested) {
            updateNavPadding()
        } else {
            button.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so the padding is set exactly once and
                    // later layout changes leave it alone.
                    v.removeOnLayoutChangeListener(this)
                    updateNavPadding()
                }
            })
        }
    }

    /**
     * Hides the form and shows progress, then observes socialLogin for the rest of the view's
     * life. The same handler runs for every emitted response, handling data and error separately.
     */
    fun loginWithSocialToken(
        token: String,
        provider: SocialProvider
    ) {
        binding?.loginContainer?.visibility = View.GONE
        binding?.scrollRoot?.visibility = View.GONE
        binding?.progressBar?.visibility = View.VISIBLE

        viewModel.value.socialLogin(token, provider).observe(
            viewLifecycleOwner
        ) { response ->
            val activity = activity

            response.data?.let {

                // Only an explicit true counts as a new user; false or null both lead to the
                // logged-in screen.
                if (it.newUser == true) {
                    findNavController().apply {
                        // Pops the current destination inclusively, so Back cannot return to
                        // login. If there is no current destination, -1 is passed.
                        popBackStack(
                            currentDestination?.id ?: -1,
                            true
                        )
                        navigate(
                            R.id.genderSelectorFragment,
                            null,
                            null
                        )
                    }
                } else {
                    findNavController().apply {
                        popBackStack(
                            currentDestination?.id ?: -1,
                            true
                        )
                        navigate(
                            R.id.loggedInFragment,
                            bundleOf(
                                "justLoggedIn" to true
                            ),
                            null
                        )
                    }
                }
            }

            // An unauthorized error always shows the fixed credentials dialog, for both providers,
            // without using the server's message.
            if (response.error?.netError == WaitNetError.UNAUTHORIZED) {
                val ctx = context
                if (ctx != null) {
                    MaterialDialog(ctx).show {
                        title(res = R.string.popup_auth_incorrect_title)
                        message(res = R.string.popup_auth_incorrect_description)
                        positiveButton(res = R.string.popup_okay) {
                            it.dismiss()
                        }
                    }
                }
            } else {
                if (activity != null) {
                    val errorMessage = response.error?.getLocalizedMessage(activity)

                    errorMessage?.let {
                        var finalMessage = errorMessage

                        // For Facebook, every error except SOCIAL_AUTH_EMAIL_ALREADY_PRESENT is
                        // replaced with the generic Facebook message. For Google, the localized
                        // server message is shown as it is.
                        if (provider == SocialProvider.FACEBOOK) {
                            if (response.error?.errorCode !=
                                WaitError.Code.SOCIAL_AUTH_EMAIL_ALREADY_PRESENT
                            ) {
                                finalMessage = getString(R.string.login_error_facebook)
                            }
                        }

                        context?.let {
                            MaterialDialog(it).show {
                                title(R.string.general_error)
                                message(text = finalMessage)
                                positiveButton(R.string.general_ok) {
                                    cancel()
                                }
                                onDismiss {
                                }
                            }
                        }
                    }
                }
            }

            // This runs after every response, including successful ones that have already
            // navigated; binding may be null by then, which makes these calls no-ops.
            binding?.scrollRoot?.visibility = View.VISIBLE
            binding?.loginContainer?.visibility = View.VISIBLE
            binding?.progressBar?.visibility = View.GONE
        }
    }
}
