package nl.torravio.wait.ui.account

import android.view.View
import nl.torravio.wait.util.WaitUtil

class LoginClickListener(
    private val fragment: LoginFragment,
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // From here on, validation errors are shown.
        fragment.validationEnabled = true

        // && short-circuits, so the password is validated only after the email passes.
        if (fragment.validateEmail() && fragment.validatePassword()) {
            WaitUtil.hideKeyboardAndClearFocus(fragment.context, fragment.binding?.root)

            // The login button's own handler sends the request and handles the result.
            fragment.binding?.loginButton?.performClick()
        }
    }
}
