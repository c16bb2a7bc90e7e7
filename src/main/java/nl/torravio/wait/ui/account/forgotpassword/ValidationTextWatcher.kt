/*
 * Revalidates the fragment's email on every text change, updating the error while typing.
 */
package nl.torravio.wait.ui.account.forgotpassword

import nl.torravio.wait.util.TextChangedAdapter

class ValidationTextWatcher(private val fragment: ForgotPasswordFragment) : TextChangedAdapter() {
    override fun onTextValueChanged(value: String?) {
        fragment.validateEmail()
    }
}
