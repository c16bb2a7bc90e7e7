/*
 * Fits a text field's onValueChange. Each call replaces the shared repeat-email state, which the
 * submit action compares against the email.
 */
package nl.torravio.wait.ui.packages

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class EmailRepeatTextSetter(private val emailRepeatText: MutableState<TextFieldValue>) :
    (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        emailRepeatText.value = value
    }
}
