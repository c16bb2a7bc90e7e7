/*
 * Keyboard-action callback that ignores its scope and moves focus one step down. A text field's
 * keyboard action can use it to advance to the next field.
 */
package nl.torravio.wait.ui.packages

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

internal class FocusMoveAction5(private val focusManager: FocusManager) : (KeyboardActionScope) -> Unit {
    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        this.focusManager.moveFocus(FocusDirection.Down)
    }
}
