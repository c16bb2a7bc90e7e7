/*
 * Fits a text field's onValueChange. Each call replaces the whole TextFieldValue in the shared
 * comment state, including its text and selection.
 */
package nl.torravio.wait.ui.packages

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class CommentTextSetter(private val commentText: MutableState<TextFieldValue>) :
    (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        commentText.value = value
    }
}
