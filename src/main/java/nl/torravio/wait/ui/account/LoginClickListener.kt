/*
 * Submits the login form. It validates the inputs, swaps the button for a spinner, and starts a
 * login through the view model. The result comes back as LiveData and is handed to
 * LoginResultHandler. Each valid click starts a new request and a new observer.
 */
package nl.torravio.wait.ui.account

import android.view.View
import java.util.Locale
import nl.torravio.wait.databinding.FragmentLoginBinding
import nl.torravio.wait.util.WaitUtil

class LoginClickListener(
    private val fragment: LoginFragment,
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // This is set before validating, so the validators run with validation enabled.
        fragment.validationEnabled = true

        // Because && short-circuits, the password is checked only after the email passes.
        if (fragment.validateEmail() && fragment.validatePassword()) {
            WaitUtil.hideKeyboardAndClearFocus(fragment.context, fragment.binding?.rootView)

            // hide login button
            fragment.binding?.loginButton?.visibility = View.GONE
            // show spinner
            fragment.binding?.progressSpinner?.visibility = View.VISIBLE

            val data = fragment.viewModel.value.login(
                email = fragment.binding?.emailInput?.editText?.text?.toString()?.lowercase(Locale.ROOT)
                    ?: "",
                password = fragment.binding?.passwordInput?.editText?.text?.toString()
                    ?: ""
            )
            // Observing with viewLifecycleOwner ties the observer to the fragment's view, which
            // ends it when the view is destroyed.
            data.observe(fragment.viewLifecycleOwner, LoginResultHandler(fragment))
        }
    }
}

// The login form's views under the names this listener reads (the layout names them input*, progressBar).
private val FragmentLoginBinding.rootView get() = root
private val FragmentLoginBinding.progressSpinner get() = progressBar
private val FragmentLoginBinding.emailInput get() = inputEmail
private val FragmentLoginBinding.passwordInput get() = inputPassword
