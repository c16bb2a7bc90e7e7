/*
 * Fits a text field's onValueChange. Each call replaces the shared name state, which submit
 * validation checks for emptiness.
 */
package nl.torravio.wait.ui.packages

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class NameTextSetter(private val nameText: MutableState<TextFieldValue>) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        nameText.value = value
    }
}
