/*
 * Validation helpers for the premium package form, plus thin composable wrappers. Each check
 * returns a localized error message, or null when the field passes, and tests for emptiness first,
 * so an empty field always reports the required message. The label composables all forward to
 * BasicPackagePremiumFormSingletons, and waitTextFieldColors gives the form's outlined fields one
 * colour scheme.
 */
package nl.torravio.wait.ui.packages

import android.content.Context
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import nl.torravio.wait.R
import nl.torravio.wait.util.EmailValidator

// The premium form's field checks (null = valid) and its shared composables.

fun checkNameError(context: Context, name: String): String? =
    if (name.isEmpty()) context.getString(R.string.basic_package_form_required) else null

/**
 * An empty string never reaches the pattern; a non-empty one that EmailValidator.pattern does not
 * match in full gives the invalid message.
 */
fun checkEmailError(context: Context, email: String): String? = when {
    email.isEmpty() -> context.getString(R.string.basic_package_form_required)
    !EmailValidator.pattern.matches(email) -> context.getString(R.string.basic_package_form_email_invalid)
    else -> null
}

fun checkRepeatEmailError(context: Context, email: String, repeat: String): String? = when {
    repeat.isEmpty() -> context.getString(R.string.basic_package_form_required)
    repeat != email -> context.getString(R.string.basic_package_form_email_confirm_invalid)
    else -> null
}

/** The premium package's price as offered in this app version. */
fun Context.readPackagePrice(): String = getString(R.string.basic_package_premium_price)

/**
 * Every label wrapper below goes through this one alias; the Alt variants map to the placeholder
 * members.
 */
private val premium = BasicPackagePremiumFormSingletons

@Composable internal fun backIcon() = premium.backIcon()
@Composable internal fun nameLabel() = premium.nameLabel()
@Composable internal fun nameLabelAlt() = premium.namePlaceholder()
@Composable internal fun emailLabel() = premium.emailLabel()
@Composable internal fun emailLabelAlt() = premium.emailPlaceholder()
@Composable internal fun emailConfirmLabel() = premium.emailConfirmLabel()
@Composable internal fun commentLabel() = premium.commentLabel()
@Composable internal fun commentLabelAlt() = premium.commentPlaceholder()
@Composable internal fun submitButtonLabel() = premium.submitButtonText()
@Composable internal fun closeButtonLabel() = premium.closeButtonText()

/** The package forms' outlined field colours: the app's text and button colours, sub-text grey at rest, red on error. */
@Composable
fun TextFieldDefaults.waitTextFieldColors(): TextFieldColors = outlinedTextFieldColors(
    textColor = colorResource(R.color.colorPrimaryText),
    focusedBorderColor = colorResource(R.color.waitButtonColor),
    focusedLabelColor = colorResource(R.color.waitButtonColor),
    cursorColor = colorResource(R.color.waitButtonColor),
    unfocusedBorderColor = colorResource(R.color.colorPrimarySubText),
    unfocusedLabelColor = colorResource(R.color.colorPrimarySubText),
    placeholderColor = colorResource(R.color.colorPrimarySubText),
    errorBorderColor = colorResource(R.color.textInputErrorColor),
    errorLabelColor = colorResource(R.color.textInputErrorColor),
)
