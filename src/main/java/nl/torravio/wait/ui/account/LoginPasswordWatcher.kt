/*
 * Re-runs the fragment's password validation on every change to the password text.
 */
package nl.torravio.wait.ui.account

import nl.torravio.wait.util.TextChangedAdapter

class LoginPasswordWatcher(private val fragment: LoginFragment) : TextChangedAdapter() {
    override fun onTextValueChanged(text: String?) {
        fragment.validatePassword()
    }
}
