/*
 * Fits a text field's onValueChange. Each call replaces the shared email state, which is read
 * later by submit validation.
 */
package nl.torravio.wait.ui.packages

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class EmailTextSetter(private val emailText: MutableState<TextFieldValue>) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        emailText.value = value
    }
}
