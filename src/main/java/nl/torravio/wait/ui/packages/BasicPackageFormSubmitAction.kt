/*
 * Validates the upgrade form that lives in shared Compose MutableState fields and, only if every
 * check passes, starts the upgrade request on the given coroutine scope. The text setters in this
 * package write the same state objects that are read here. The error states written here are shown
 * by the form, with null clearing a message. The steps run in order: focus first, then validation
 * of name, email and repeated email, then the request.
 */
package nl.torravio.wait.ui.packages

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.extensions.await
import nl.torravio.wait.util.EmailValidator

internal class BasicPackageFormSubmitAction(
    private val focusRequester: FocusRequester,
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
    private val context: Context,
    private val nameText: MutableState<TextFieldValue>,
    private val nameError: MutableState<String?>,
    private val emailText: MutableState<TextFieldValue>,
    private val emailError: MutableState<String?>,
    private val emailRepeatText: MutableState<TextFieldValue>,
    private val emailRepeatError: MutableState<String?>,
    private val viewModel: BasicPackageUpgradeViewModel,
    private val commentText: MutableState<TextFieldValue>,
) : () -> Unit {
    override fun invoke() {
        // Starts true, and any failing check sets it to false, so one failure blocks the request
        // while the later checks still run.
        var submit = true
        // Focus is moved to the requester's target and then cleared without forcing, so the field
        // being edited loses focus before validation.
        this.focusRequester.requestFocus()
        this.focusManager.clearFocus(false)
        // Every field is validated so all errors are shown at once; the request is only sent when all pass
        if (nameText.value.text.isEmpty()) {
            // Only an empty string fails, so a name of just spaces counts as filled.
            nameError.value = context.getString(R.string.basic_package_form_required)
            submit = false
        } else {
            nameError.value = null
        }
        if (emailText.value.text
                .isEmpty()
        ) {
            emailError.value = context.getString(R.string.basic_package_form_required)
            submit = false
        } else {
            emailError.value = null
            // The format check runs only after the empty check passes, so an empty email shows the
            // required message and not the invalid one.
            if (emailText.value.text.isEmpty() || EmailValidator.pattern.matches(emailText.value.text)) {
                emailError.value = null
            } else {
                emailError.value = context.getString(R.string.basic_package_form_email_invalid)
                submit = false
            }
        }
        if (emailRepeatText.value.text
                .isEmpty()
        ) {
            emailRepeatError.value = context.getString(R.string.basic_package_form_required)
            submit = false
        } else {
            emailRepeatError.value = null
            if (emailText.value.text !=
                emailRepeatText.value.text
            ) {
                emailRepeatError.value =
                    context.getString(R.string.basic_package_form_email_confirm_invalid)
                submit = false
            } else {
                emailRepeatError.value = null
            }
        }
        if (submit) {
            scope.launch {
                // The comment is never validated and may be empty.
                val name = nameText.value.text
                val email = emailText.value.text
                val comment = commentText.value.text
                val result =
                    this@BasicPackageFormSubmitAction.viewModel.doUpgradeRequest(
                        name = name,
                        email = email,
                        comment = comment
                    )
                // Suspends on the result through the project's await extension, and the value it
                // returns isn't used here.
                result.await()
            }
        }
    }
}
