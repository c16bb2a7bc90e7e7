/*
 * Keyboard-action callback that ignores its scope, requests focus for the given requester, and
 * then clears focus without forcing it. This is the same focus step the submit action runs first.
 */
package nl.torravio.wait.ui.packages

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester

internal class FocusClearOnKeyboardAction(
    private val focusRequester: FocusRequester,
    private val focusManager: FocusManager,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        this.focusRequester.requestFocus()
        this.focusManager.clearFocus(false)
    }
}
