/*
 * Revalidates the register form's repeated password field whenever the watched text changes.
 */
package nl.torravio.wait.ui.account

import nl.torravio.wait.util.TextChangedAdapter

class FragmentPasswordWatcher(val fragment: RegisterFragment) : TextChangedAdapter() {
    override fun onTextValueChanged(value: String?) {
        fragment.validatePasswordRepeat()
    }
}
