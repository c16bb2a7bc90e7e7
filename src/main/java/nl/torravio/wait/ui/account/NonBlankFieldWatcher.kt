/*
 * Revalidates the password on each text change. The repeat field is rechecked only when the given
 * layout holds non-blank text, and a null layout counts as blank.
 */
package nl.torravio.wait.ui.account

import com.google.android.material.textfield.TextInputLayout
import nl.torravio.wait.util.TextChangedAdapter

class NonBlankFieldWatcher(val fragment: RegisterFragment, val layout: TextInputLayout?) : TextChangedAdapter() {
    override fun onTextValueChanged(value: String?) {
        fragment.validatePassword()
        if (!layout?.editText?.text?.toString().isNullOrBlank()) {
            fragment.validatePasswordRepeat()
        }
    }
}
