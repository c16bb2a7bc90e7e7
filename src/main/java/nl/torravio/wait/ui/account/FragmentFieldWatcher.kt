/*
 * Revalidates the register form's name field whenever the watched text changes.
 */
package nl.torravio.wait.ui.account

import nl.torravio.wait.util.TextChangedAdapter

class FragmentFieldWatcher(val fragment: RegisterFragment) : TextChangedAdapter() {
    override fun onTextValueChanged(value: String?) {
        fragment.validateName()
    }
}
