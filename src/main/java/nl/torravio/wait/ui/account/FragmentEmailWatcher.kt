/*
 * Revalidates the register form's email field each time its watched text changes.
 */
package nl.torravio.wait.ui.account

import nl.torravio.wait.util.TextChangedAdapter

class FragmentEmailWatcher(val fragment: RegisterFragment) : TextChangedAdapter() {
    override fun onTextValueChanged(value: String?) {
        fragment.validateEmail()
    }
}
