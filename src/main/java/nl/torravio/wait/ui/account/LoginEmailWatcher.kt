/*
 * Re-runs the fragment's email validation on every change to the email text.
 */
package nl.torravio.wait.ui.account

import nl.torravio.wait.util.TextChangedAdapter

class LoginEmailWatcher(private val fragment: LoginFragment) : TextChangedAdapter() {
    override fun onTextValueChanged(text: String?) {
        fragment.validateEmail()
    }
}
