/*
 * Turns the login request's result into UI on the login fragment. Data in the result navigates to
 * the logged-in screen; an error opens a dialog, with fixed wording for an unauthorized error and
 * the error's own localized message otherwise. After both checks the buttons and login button show
 * again and the progress bar hides, whatever the outcome.
 */
package nl.torravio.wait.ui.account

import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.net.results.ModelResult
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import nl.torravio.wait.R
import nl.torravio.wait.models.user.AccessToken
import nl.torravio.wait.networking.WaitNetError

/**
 * Shows the login's result: the profile on success, a dialog for an error; the form comes back
 * either way.
 */
class LoginResultHandler(private val fragment: LoginFragment) : Observer<ModelResult<AccessToken>> {
    /**
     * with(fragment) makes context, binding and findNavController resolve on the fragment. The
     * data and error checks are independent, so a result carrying both navigates and also shows a
     * dialog.
     */
    override fun onChanged(response: ModelResult<AccessToken>) = with(fragment) {
        if (response.data != null) {
            findNavController().navigate(ActionLoginFragmentToLoggedInFragment(true, false))
        }

        println("LOGIN RESPONSE")

        val error = response.error
        println(error)

        if (error?.netError ==
            WaitNetError.UNAUTHORIZED
        ) {
            val ctx = context
            if (ctx != null) {
                MaterialDialog(ctx).show {
                    title(R.string.popup_auth_incorrect_title)
                    message(R.string.popup_auth_incorrect_description)
                    positiveButton(R.string.popup_okay) { it.dismiss() }
                }
            } else {
                println("NO CONTEXT")
            }
        } else {

            // Without a context, or for an error with no localized message, no dialog is shown.
            context?.let { context ->
                if (error != null) {
                    val errorMessage = error.getLocalizedMessage(context)
                    if (errorMessage != null) {
                        context.let {
                            MaterialDialog(it).show {
                                title(R.string.general_error)
                                message(text = errorMessage)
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
        }

        // Safe calls, so a fragment whose binding is already gone is left untouched.
        binding?.buttonsHolder?.visibility = View.VISIBLE
        binding?.progressBar?.visibility = View.GONE
        binding?.loginButton?.visibility = View.VISIBLE
    }
}
