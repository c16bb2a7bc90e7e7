/*
 * Renders a full-screen sheet with rounded top corners that either collects an ambassador request
 * (name, email, email confirmation and an optional comment) or shows a confirmation once the view
 * model reports success. The view model's state LiveData is observed as Compose state, so each
 * change of it recomposes the sheet and selects one of three displays: the success message, the
 * form with a spinner while loading, or the form with a submit button otherwise. Field text and
 * per-field error messages live in local remembered state and are read only when the submit button
 * is pressed. At that point client-side checks run, and only if all of them pass does a coroutine
 * ask the view model to send the request. Control goes back to the caller through onClose from the
 * back arrow and onDone from the success button, and focus is cleared when the lifecycle reaches
 * ON_DESTROY.
 */
package nl.torravio.wait.ui.packages

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalContext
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
import nl.torravio.wait.extensions.await
import nl.torravio.wait.ui.lifecycle.OnLifecycleEvent
import nl.torravio.wait.ui.theme.WaitTheme
import nl.torravio.wait.util.EmailValidator

/**
 * Returns nothing. All effects go through composition, the two callbacks and the view model. Both
 * callbacks default to no-ops, and the view model defaults to the instance that viewModel()
 * resolves for the current ViewModelStoreOwner, so a caller can pass a specific instance to share
 * its state.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BasicPackageAmbassadorForm(
    // callbacks
    onClose: () -> Unit = {},
    onDone: () -> Unit = {},
    // view model
    viewModel: BasicPackageUpgradeViewModel = viewModel()
) {
    // Composition locals can only be read during composition, so the focus manager is captured
    // here. The lifecycle observer, the keyboard actions and the submit handler then use this
    // captured instance later, outside composition.
    val focusManager = LocalFocusManager.current
    // Used only inside the submit click handler to resolve error strings, because stringResource
    // is composable and cannot be called from an onClick lambda.
    val context = LocalContext.current
    // A single requester, remembered across recompositions and attached to all four text fields
    // below. The Done key action and the submit button both request focus through it and then
    // clear focus immediately afterwards, so no field keeps focus.
    val textFieldFocusRequester = remember { FocusRequester() }

    // Scroll position of the form column, kept across recompositions so that showing an error text
    // or swapping the button for the spinner does not jump the form back to the top.
    val scrollState = rememberScrollState()

    // Scope bound to this composable's place in the composition. The request coroutine launched
    // from submit is cancelled if the sheet leaves composition before that coroutine finishes.
    val coroutineScope = rememberCoroutineScope()
    // bind to the view state model
    val state by viewModel.state.observeAsState()

    // input field states
    var nameFieldState by remember { mutableStateOf(TextFieldValue()) }
    // Each error state is null while its field counts as valid. A non-null string both switches
    // the field to its error style through isError and is shown as text below the field. These
    // states are assigned only in the submit handler, so typing does not remove an error until the
    // next press.
    var nameErrorState by remember { mutableStateOf<String?>(null) }
    var emailFieldState by remember { mutableStateOf(TextFieldValue()) }
    var emailErrorState by remember { mutableStateOf<String?>(null) }
    // Only compared with the email text during submit; this value is never passed to the view
    // model.
    var emailConfirmFieldState by remember { mutableStateOf(TextFieldValue()) }
    var emailConfirmErrorState by remember { mutableStateOf<String?>(null) }
    // The comment is optional: it has no error state, and its text, even when empty, is passed to
    // the request unchanged.
    var commentFieldState by remember { mutableStateOf(TextFieldValue()) }

    // when the dialog is destroyed, remove focus of the input fields
    OnLifecycleEvent { _, event ->
        // do stuff on event
        when (event) {
            // Only ON_DESTROY does anything; every other lifecycle event falls into the empty
            // branch below.
            Lifecycle.Event.ON_DESTROY -> {
                // Passing false clears focus without overriding a component that has captured
                // focus.
                focusManager.clearFocus(false)
            }
            // all other events
            else -> {

            }
        }
    }

    // The theme wraps the whole sheet so that MaterialTheme.colors.background and the default
    // outlined text field colors resolve from it.
    WaitTheme {
        // main dialog container box
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
                .background(MaterialTheme.colors.background)
        ) {
            // Stacks the top bar row above the scrollable content column, both filling the sheet's
            // width.
            Column(
                modifier = Modifier
                    .fillMaxSize(),
            ) {
                // The weighted spacer at the end takes all remaining width, which keeps the back
                // button at the start edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp)
                        .align(Alignment.Start)
                ) {
                    // Pressing back only calls onClose. Typed field values are not cleared here
                    // and nothing is sent to the view model.
                    IconButton(
                        onClick = onClose,
                        modifier = Modifier
                            .indication(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(bounded = false, radius = 24.dp, color = Color.Transparent)
                            )
                            .size(35.dp)
                            .padding(10.dp)
                    ) {
                        Image(
                            painter = painterResource(R.drawable.arrow_left),
                            contentDescription = stringResource(id = R.string.general_back)
                        )
                    }
                    Spacer(modifier = Modifier.weight(1f))
                }
                // imePadding sits before verticalScroll, so the scrollable area shrinks above the
                // on-screen keyboard and the lower fields can still be scrolled into view.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp)
                        .imePadding()
                        .verticalScroll(scrollState),
                    verticalArrangement = Arrangement.Top
                ) {
                    // state is nullable because observeAsState starts from the LiveData's current
                    // value, which may not be set yet. Null, like every value other than SUCCESS,
                    // falls to the form branch.
                    when (state) {
                        // Success replaces the whole form with an icon, a message and a close
                        // button. The typed values remain in remembered state but are no longer
                        // shown.
                        BasicPackageUpgradeViewModel.State.SUCCESS -> {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                contentAlignment = Alignment.Center
                            ) {
                                // The success text also serves as this image's content
                                // description.
                                Image(
                                    painter = painterResource(R.drawable.premium_point),
                                    contentDescription = stringResource(id = R.string.basic_package_form_success),
                                    modifier = Modifier.size(50.dp)
                                )
                            }

                            Spacer(modifier = Modifier.height(16.dp))

                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = stringResource(id = R.string.basic_package_form_success),
                                    color = colorResource(R.color.colorPrimaryText),
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                            }
                            // The close button only invokes onDone and does not change the view
                            // model state, so this branch stays visible while the state remains
                            // SUCCESS.
                            Spacer(modifier = Modifier.height(16.dp))
                            // done button
                            Button(
                                onClick = {
                                    onDone()
                                },
                                modifier = Modifier
                                    .fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(
                                    backgroundColor = colorResource(R.color.waitButtonColor)
                                )
                            ) {
                                Text(text = stringResource(id = R.string.general_close))
                            }
                        }

                        // form state
                        else -> {
                            // title section
                            Text(
                                text = stringResource(id = R.string.basic_package_ambassador_title),
                                color = colorResource(R.color.colorPrimaryText),
                                fontSize = 24.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Start
                            )
                            Spacer(modifier = Modifier.height(20.dp))
                            // Subtitle text, shown directly below the title and separated from it
                            // by a 20 dp spacer.
                            Text(
                                text = stringResource(id = R.string.basic_package_ambassador_subtitle),
                                color = colorResource(R.color.colorPrimaryText),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Start
                            )

                            Spacer(modifier = Modifier.height(20.dp))

                            // name
                            OutlinedTextField(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .focusRequester(focusRequester = textFieldFocusRequester),
                                value = nameFieldState,
                                onValueChange = { newValue -> nameFieldState = newValue },
                                textStyle = TextStyle(fontSize = 16.sp),
                                label = {
                                    Text(text = stringResource(R.string.general_name))
                                },
                                placeholder = {},
                                isError = nameErrorState != null,
                                keyboardOptions = KeyboardOptions.Default.copy(
                                    imeAction = ImeAction.Next
                                ),
                                keyboardActions = KeyboardActions(
                                    onNext = {
                                        focusManager.moveFocus(
                                            FocusDirection.Down
                                        )
                                    }
                                ),
                                singleLine = true,
                                colors = TextFieldDefaults.outlinedTextFieldColors()
                            )
                            // if error present, show error
                            if (nameErrorState != null) {
                                // The !! cannot throw here: the null check above and this read see
                                // the same state value within one composition pass.
                                Text(
                                    modifier = Modifier.padding(top = 4.dp),
                                    text = nameErrorState!!,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Normal,
                                    color = colorResource(id = R.color.textInputErrorColor),
                                    textAlign = TextAlign.Start
                                )
                            }

                            Spacer(modifier = Modifier.height(16.dp))

                            // email
                            OutlinedTextField(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .focusRequester(focusRequester = textFieldFocusRequester),
                                value = emailFieldState,
                                onValueChange = { newValue -> emailFieldState = newValue },
                                textStyle = TextStyle(fontSize = 16.sp),
                                label = {
                                    Text(text = stringResource(R.string.general_email))
                                },
                                placeholder = {},
                                isError = emailErrorState != null,
                                keyboardOptions = KeyboardOptions.Default.copy(
                                    imeAction = ImeAction.Next
                                ),
                                keyboardActions = KeyboardActions(
                                    onNext = {
                                        focusManager.moveFocus(
                                            FocusDirection.Down
                                        )
                                    }
                                ),
                                singleLine = true,
                                colors = TextFieldDefaults.outlinedTextFieldColors()
                            )
                            // if error present, show error
                            if (emailErrorState != null) {
                                // Shows either the required message or the invalid-format message,
                                // whichever the last submit assigned.
                                Text(
                                    modifier = Modifier.padding(top = 4.dp),
                                    text = emailErrorState!!,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Normal,
                                    color = colorResource(id = R.color.textInputErrorColor),
                                    textAlign = TextAlign.Start
                                )
                            }

                            Spacer(modifier = Modifier.height(16.dp))

                            // email confirm
                            OutlinedTextField(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .focusRequester(focusRequester = textFieldFocusRequester),
                                value = emailConfirmFieldState,
                                onValueChange = { newValue -> emailConfirmFieldState = newValue },
                                textStyle = TextStyle(fontSize = 16.sp),
                                label = {
                                    Text(text = stringResource(R.string.general_email_confirm))
                                },
                                placeholder = {},
                                isError = emailConfirmErrorState != null,
                                keyboardOptions = KeyboardOptions.Default.copy(
                                    imeAction = ImeAction.Next
                                ),
                                keyboardActions = KeyboardActions(
                                    onNext = {
                                        focusManager.moveFocus(
                                            FocusDirection.Down
                                        )
                                    }
                                ),
                                singleLine = true,
                                colors = TextFieldDefaults.outlinedTextFieldColors()
                            )
                            // if error present, show error
                            if (emailConfirmErrorState != null) {
                                // Shows either the required message or the mismatch message set by
                                // the last submit.
                                Text(
                                    modifier = Modifier.padding(top = 4.dp),
                                    text = emailConfirmErrorState!!,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Normal,
                                    color = colorResource(id = R.color.textInputErrorColor),
                                    textAlign = TextAlign.Start
                                )
                            }

                            Spacer(modifier = Modifier.height(16.dp))

                            // comment field
                            OutlinedTextField(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .focusRequester(focusRequester = textFieldFocusRequester),
                                value = commentFieldState,
                                onValueChange = { newValue -> commentFieldState = newValue },
                                textStyle = TextStyle(fontSize = 16.sp),
                                label = {
                                    Text(text = stringResource(R.string.general_comment))
                                },
                                placeholder = {},
                                keyboardOptions = KeyboardOptions.Default.copy(
                                    imeAction = ImeAction.Done
                                ),
                                keyboardActions = KeyboardActions(
                                    onDone = {
                                        textFieldFocusRequester.requestFocus()
                                        focusManager.clearFocus(false)
                                    }
                                ),
                                singleLine = true,
                                colors = TextFieldDefaults.outlinedTextFieldColors()
                            )

                            Spacer(modifier = Modifier.height(16.dp))

                            // submit button
                            when (state) {
                                // While the request runs, the submit button is replaced by a
                                // spinner. This means it cannot be pressed again until the state
                                // leaves LOADING.
                                BasicPackageUpgradeViewModel.State.LOADING -> {
                                    // animateContentSize animates this box's size when its content
                                    // changes size, instead of letting it jump.
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .animateContentSize(),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        CircularProgressIndicator()
                                    }
                                }
                                // show submit button
                                else -> {
                                    // Validation runs on every press and reassigns all three error
                                    // states, so errors from an earlier press are cleared or
                                    // replaced according to the current text. The request is
                                    // launched only if every check passes.
                                    Button(
                                        onClick = {
                                            // clear focus always
                                            textFieldFocusRequester.requestFocus()
                                            focusManager.clearFocus(false)

                                            // do client side validation of the form
                                            var formValid = true
                                            if (nameFieldState.text.isEmpty()) {
                                                // isEmpty means zero characters, so a name typed as
                                                // only spaces passes this check and is sent as
                                                // typed.
                                                nameErrorState = context.getString(R.string.basic_package_form_required)
                                                // formValid collects the results for the name and
                                                // the email. The confirmation field instead gates
                                                // the request through nesting further down.
                                                formValid = false
                                            } else {
                                                nameErrorState = null
                                            }
                                            if (emailFieldState.text.isEmpty()) {
                                                emailErrorState = context.getString(R.string.basic_package_form_required)
                                                // An empty email skips the format check entirely, so
                                                // only the required message is shown for it.
                                                formValid = false
                                            } else {
                                                // Cleared first, then possibly overwritten by the
                                                // format check below, so the field ends up with
                                                // either null or the invalid-format message.
                                                emailErrorState = null
                                                // check for correct email format
                                                if (emailFieldState.text.isNotEmpty() && !EmailValidator.emailRegex.matches(
                                                        emailFieldState.text
                                                    )
                                                ) {
                                                    // For example, if EmailValidator.emailRegex does not
                                                    // match "abc", the email gets the invalid message
                                                    // and formValid turns false. The request is then
                                                    // skipped even when the confirmation also reads
                                                    // "abc".
                                                    emailErrorState = context.getString(R.string.basic_package_form_email_invalid)
                                                    formValid = false
                                                } else {
                                                    emailErrorState = null
                                                }
                                            }

                                            if (emailConfirmFieldState.text.isEmpty()) {
                                                // This branch does not change formValid. The request
                                                // is still skipped, because the launch is reachable
                                                // only inside the matching branch below.
                                                emailConfirmErrorState = context.getString(R.string.basic_package_form_required)
                                            } else {
                                                // Reset before the comparison, so a confirmation
                                                // that now matches loses its earlier error.
                                                emailConfirmErrorState = null
                                                // check if emails match
                                                if (emailFieldState.text != emailConfirmFieldState.text) {
                                                    emailConfirmErrorState = context.getString(R.string.basic_package_form_email_confirm_invalid)
                                                } else {
                                                    // Reached only when the confirmation is non-empty
                                                    // and equal to the email.
                                                    emailConfirmErrorState = null

                                                    // do request
                                                    if (formValid) {
                                                        // For example, name "Ann" with a matching pair of
                                                        // valid emails launches the request. An empty name
                                                        // with the same emails sets the name error, leaves
                                                        // formValid false, and launches nothing.
                                                        coroutineScope.launch {
                                                            // Name, email and comment are read from state when
                                                            // the coroutine starts. The awaited result is not
                                                            // used here; the display changes only when
                                                            // viewModel.state changes.
                                                            viewModel.doAmbassadorRequest(
                                                                name = nameFieldState.text,
                                                                email = emailFieldState.text,
                                                                comment = commentFieldState.text
                                                            ).await()
                                                        }
                                                    }
                                                }
                                            }
                                        },
                                        modifier = Modifier
                                            .fillMaxWidth(),
                                        colors = ButtonDefaults.buttonColors(
                                            backgroundColor = colorResource(R.color.waitButtonColor)
                                        )
                                    ) {
                                        Text(text = stringResource(id = R.string.basic_package_form_submit))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
