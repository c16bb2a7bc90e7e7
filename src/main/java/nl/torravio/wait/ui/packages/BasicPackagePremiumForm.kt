/*
 * Shows a premium-upgrade form and sends the entered name, email and comment, together with the
 * package price, to the view model's upgrade call. The view model's state LiveData decides what
 * the screen shows: SUCCESS swaps the whole form for a confirmation with a done button, and
 * LOADING swaps only the submit button for a spinner. Any other value, including null before the
 * first emission, shows the editable form. Field text and error messages live in remembered local
 * state, and errors are set only when the user submits. One focus requester, attached to the name
 * field, is asked for focus whenever the window gains focus, and focus is cleared on ON_DESTROY.
 */
package nl.torravio.wait.ui.packages

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.ui.lifecycle.OnLifecycleEvent
import nl.torravio.wait.ui.theme.WaitTheme

/**
 * onClose is tied to the back icon and onDone to the button on the success view; neither is called
 * anywhere else. The default viewModel() gives the instance scoped to the nearest
 * ViewModelStoreOwner, so the upgrade state outlives this composable.
 */
@Composable
fun BasicPackagePremiumForm(
    onClose: () -> Unit = {},
    onDone: () -> Unit = {},
    viewModel: BasicPackageUpgradeViewModel = viewModel()
) {
    // Remembered so the scroll position of the form column survives recomposition.
    val scrollState = rememberScrollState()
    // Coroutines launched here are cancelled when this composable leaves the composition, so a
    // pending upgrade call started by submit is cancelled with it.
    val scope = rememberCoroutineScope()

    // With no initial value this state holds null until the LiveData emits; null matches neither
    // named state, so the form is shown.
    val state = viewModel.state.observeAsState()

    // Fields hold TextFieldValue so cursor and selection are kept, but only .text is read for
    // validation and upload. Plain remember keeps the values across recomposition but not across
    // activity recreation.
    val nameText = remember { mutableStateOf(TextFieldValue("")) }
    // A null error means the field passed its last check. Errors are written only by
    // submitCallback, so a message stays visible while the user edits, until the next submit.
    val nameError = remember { mutableStateOf<String?>(null) }
    val emailText = remember { mutableStateOf(TextFieldValue("")) }
    val emailError = remember { mutableStateOf<String?>(null) }
    val emailRepeatText = remember { mutableStateOf(TextFieldValue("")) }
    val emailRepeatError = remember { mutableStateOf<String?>(null) }
    // The comment has no error state because submit never validates it.
    val commentText = remember { mutableStateOf(TextFieldValue("")) }

    val focusManager = LocalFocusManager.current
    val context = LocalContext.current

    // The only focus requester; it is attached to the name field, so requestFocus always targets
    // that field.
    val focusRequester = remember { FocusRequester() }
    // Only ON_DESTROY is handled; every other lifecycle event is ignored.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_DESTROY -> focusManager.clearFocus(force = false)
            else -> {}
        }
    }

    // Everything that reads MaterialTheme.colors or the wait colours must sit inside this theme
    // block.
    WaitTheme {
        // Focus is dropped first so no text field is still being edited while its value is read.
        // All three checks run as separate statements, so every failing field shows its message at
        // once. For example, a blank name with valid, matching emails sets only nameError, and
        // upgrade is not launched.
        val submitCallback: () -> Unit = {
            focusRequester.freeFocus()
            focusManager.clearFocus(force = false)
            nameError.value = checkNameError(context, nameText.value.text)
            emailError.value = checkEmailError(context, emailText.value.text)
            emailRepeatError.value = checkRepeatEmailError(context, emailText.value.text, emailRepeatText.value.text)
            if (nameError.value == null && emailError.value == null && emailRepeatError.value == null)
                scope.launch {
                    // The price is read from the context at the moment of submit, not when the
                    // form is first shown; the comment is passed exactly as typed.
                    viewModel.upgrade(nameText.value.text, emailText.value.text, commentText.value.text, context.readPackagePrice())
                }
        }
        // clip comes before background, so the fill follows the 10dp rounded top corners and the
        // bottom stays square.
        Box(modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
            .background(MaterialTheme.colors.background)
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                // The weighted spacer takes all remaining width, which keeps the close button at
                // the start of the header row.
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .align(Alignment.Start),
                    verticalAlignment = Alignment.CenterVertically) {
                    // onClose is passed straight through. The 35dp size minus 10dp padding on each
                    // side leaves a 15dp box for the icon.
                    IconButton(onClick = onClose, modifier = Modifier
                        .indication(remember { MutableInteractionSource() }, ripple(bounded = false, radius = 24.dp, color = Color.Black))
                        .size(35.dp)
                        .padding(10.dp)
                        ) { backIcon() }
                    Spacer(modifier = Modifier.weight(1f))
                }
                // Padding, then imePadding, then verticalScroll: the keyboard inset shrinks the
                // scroll viewport, so the lower fields can still be scrolled into view while the
                // keyboard is open.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(all = 16.dp)
                        .imePadding()
                        .verticalScroll(scrollState)
                ) {
                    // SUCCESS replaces the whole form. Every other value, null and LOADING
                    // included, falls through to the form branch.
                    when (state.value) {
                        BasicPackageUpgradeViewModel.State.SUCCESS -> {
                            Box(modifier = Modifier.fillMaxWidth().wrapContentHeight(), contentAlignment = Alignment.Center) {
                                // The success string doubles as the image's content description
                                // for accessibility.
                                Image(
                                    painter = painterResource(R.drawable.premium_point),
                                    contentDescription = stringResource(R.string.basic_package_form_success),
                                    modifier = Modifier.size(50.dp))
                            }
                            Spacer(modifier = Modifier.height(16.dp))
                            Box(modifier = Modifier.fillMaxWidth().wrapContentHeight(), contentAlignment = Alignment.Center) {
                                Text(text = stringResource(R.string.basic_package_form_success),
                                    color = colorResource(R.color.colorPrimaryText),
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 24.sp,
                                    textAlign = TextAlign.Center)
                            }
                            Spacer(modifier = Modifier.height(16.dp))
                            // Only calls onDone; the view model's state is not reset here.
                            Button(modifier = Modifier
                                .fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.waitButtonColor)),
                                onClick = { onDone() }
                            ) {
                                closeButtonLabel()
                            }
                        }
                        else -> {
                            // Form branch: a title, a card of benefits, a subtitle, four inputs,
                            // then either the submit button or a spinner.
                            Text(text = stringResource(R.string.basic_package_premium_title),
                                color = colorResource(R.color.colorPrimaryText),
                                fontWeight = FontWeight.Bold,
                                fontSize = 24.sp,
                                textAlign = TextAlign.Start)
                            Spacer(modifier = Modifier.height(20.dp))
                            // clip comes before background and padding, so the dark fill has 22dp
                            // corners and the 16dp padding lies inside the card.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .clip(RoundedCornerShape(22.dp))
                                    .background(color = Color(0xFF1A2E4A))
                                    .padding(all = 16.dp)
                            ) {
                                Column {
                                    // Each benefit row pairs a 20dp point image with one text
                                    // resource.
                                    Row {
                                        Image(
                                            painter = painterResource(R.drawable.premium_point),
                                            contentDescription = stringResource(R.string.basic_package_premium_pro_articles),
                                            modifier = Modifier.size(20.dp))
                                        Spacer(modifier = Modifier.width(12.dp))
                                        Text(text = stringResource(R.string.basic_package_premium_pro_articles),
                                            color = colorResource(R.color.colorPrimaryText),
                                            fontWeight = FontWeight.Medium,
                                            fontSize = 14.sp,
                                            textAlign = TextAlign.Start)
                                    }
                                    Spacer(modifier = Modifier.height(10.dp))
                                    Row {
                                        Image(
                                            painter = painterResource(R.drawable.premium_point),
                                            contentDescription = stringResource(R.string.basic_package_premium_pro_articles),
                                            modifier = Modifier.size(20.dp))
                                        Spacer(modifier = Modifier.width(10.dp))
                                        Text(text = stringResource(R.string.basic_package_premium_pro_updated),
                                            color = colorResource(R.color.colorPrimaryText),
                                            fontWeight = FontWeight.Medium,
                                            fontSize = 14.sp,
                                            textAlign = TextAlign.Start)
                                    }
                                    Spacer(modifier = Modifier.height(10.dp))
                                    Row {
                                        Image(
                                            painter = painterResource(R.drawable.premium_point),
                                            contentDescription = stringResource(R.string.basic_package_premium_pro_articles),
                                            modifier = Modifier.size(20.dp))
                                        Spacer(modifier = Modifier.width(10.dp))
                                        Text(text = stringResource(R.string.basic_package_premium_pro_books),
                                            color = colorResource(R.color.colorPrimaryText),
                                            fontWeight = FontWeight.Medium,
                                            fontSize = 14.sp,
                                            textAlign = TextAlign.Start)
                                    }
                                }
                            }
                            Spacer(modifier = Modifier.height(16.dp))
                            // Light-weight subtitle text placed between the benefit card and the
                            // input fields.
                            Text(text = stringResource(R.string.basic_package_premium_subtitle),
                                color = colorResource(R.color.colorPrimaryText),
                                fontWeight = FontWeight.Light,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Start)
                            Spacer(modifier = Modifier.height(20.dp))
                            // isError turns the outline to the error colour only while nameError
                            // is non-null. The Next key clears focus rather than moving to the
                            // next field, so the keyboard closes and the user taps the next field.
                            OutlinedTextField(
                                value = nameText.value,
                                textStyle = TextStyle(fontSize = 16.sp),
                                onValueChange = { nameText.value = it },
                                singleLine = true,
                                isError = nameError.value != null,
                                colors = TextFieldDefaults.waitTextFieldColors(),
                                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                                keyboardActions = KeyboardActions(onNext = { focusManager.clearFocus(force = false) }),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .focusRequester(focusRequester),
                                label = { nameLabel() },
                                placeholder = { nameLabelAlt() }
                            )
                            // The message appears under the field only when set, and the !! relies
                            // on the null check just above it.
                            if (nameError.value != null) {
                                Text(text = nameError.value!!,
                                    color = colorResource(R.color.textInputErrorColor),
                                    fontWeight = FontWeight.Light,
                                    fontSize = 14.sp,
                                    modifier = Modifier.padding(top = 4.dp),
                                    textAlign = TextAlign.Start)
                            }
                            Spacer(modifier = Modifier.height(16.dp))
                            // The email is validated on its own here; the repeat field is compared
                            // against this text at submit.
                            OutlinedTextField(
                                value = emailText.value,
                                textStyle = TextStyle(fontSize = 16.sp),
                                onValueChange = { emailText.value = it },
                                singleLine = true,
                                isError = emailError.value != null,
                                colors = TextFieldDefaults.waitTextFieldColors(),
                                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                                keyboardActions = KeyboardActions(onNext = { focusManager.clearFocus(force = false) }),
                                modifier = Modifier
                                    .fillMaxWidth(),
                                label = { emailLabel() },
                                placeholder = { emailLabelAlt() }
                            )
                            // Shows the email error below the field only when it is set.
                            if (emailError.value != null) {
                                Text(text = emailError.value!!,
                                    color = colorResource(R.color.textInputErrorColor),
                                    fontWeight = FontWeight.Light,
                                    fontSize = 14.sp,
                                    modifier = Modifier.padding(top = 4.dp),
                                    textAlign = TextAlign.Start)
                            }
                            Spacer(modifier = Modifier.height(16.dp))
                            // checkRepeatEmailError receives both this text and the email text, so
                            // a change to either field can alter this error on the next submit.
                            OutlinedTextField(
                                value = emailRepeatText.value,
                                textStyle = TextStyle(fontSize = 16.sp),
                                onValueChange = { emailRepeatText.value = it },
                                singleLine = true,
                                isError = emailRepeatError.value != null,
                                colors = TextFieldDefaults.waitTextFieldColors(),
                                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                                keyboardActions = KeyboardActions(onNext = { focusManager.clearFocus(force = false) }),
                                modifier = Modifier
                                    .fillMaxWidth(),
                                label = { emailConfirmLabel() },
                                placeholder = { commentLabelAlt() }
                            )
                            // Shows the repeat-email error below the field only when it is set.
                            if (emailRepeatError.value != null) {
                                Text(text = emailRepeatError.value!!,
                                    color = colorResource(R.color.textInputErrorColor),
                                    fontWeight = FontWeight.Light,
                                    fontSize = 14.sp,
                                    modifier = Modifier.padding(top = 4.dp),
                                    textAlign = TextAlign.Start)
                            }
                            Spacer(modifier = Modifier.height(16.dp))
                            // The comment field is the last input. Its Done key repeats the first
                            // two steps of submit, freeing and clearing focus, but does not
                            // submit.
                            OutlinedTextField(
                                value = commentText.value,
                                textStyle = TextStyle(fontSize = 16.sp),
                                onValueChange = { commentText.value = it },
                                singleLine = true,
                                colors = TextFieldDefaults.waitTextFieldColors(),
                                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                                keyboardActions = KeyboardActions(onDone = {
                                    focusRequester.freeFocus()
                                    focusManager.clearFocus(force = false)
                                }),
                                modifier = Modifier
                                    .fillMaxWidth(),
                                label = { commentLabel() },
                                placeholder = { submitButtonLabel() }
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                            // While LOADING the submit button is absent, so a second submit cannot
                            // be started from this screen. Any other state brings the button back,
                            // which lets the user submit again.
                            when (state.value) {
                                BasicPackageUpgradeViewModel.State.LOADING -> {
                                    // animateContentSize smooths the height change between the
                                    // spinner and the button it replaces.
                                    Box(
                                        modifier = Modifier.fillMaxWidth().animateContentSize(),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        CircularProgressIndicator(
                                            color = MaterialTheme.colors.primary
                                        )
                                    }
                                }

                                else -> {
                                    // submitCallback runs validation and, if every check passes,
                                    // launches the upgrade.
                                    Button(
                                        modifier = Modifier
                                            .fillMaxWidth(),
                                        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.waitButtonColor)),
                                        onClick = submitCallback
                                    ) {
                                        submitButtonLabel()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // Reads the view tree observer of the Android View that hosts this composition.
    val viewTreeObserver = LocalView.current.viewTreeObserver
    // Keyed on the focus requester, so the same listener instance is reused across recompositions
    // while the requester is unchanged. Losing window focus does nothing; gaining it asks for
    // focus on the name field.
    val windowFocus = remember(focusRequester) {
        { hasFocus: Boolean ->
            if (hasFocus) focusRequester.requestFocus()
        }
    }
    // Once registered, every time the hosting window gains focus, focus moves to the name field.
    viewTreeObserver.addOnWindowFocusChangeListener(windowFocus)
}
