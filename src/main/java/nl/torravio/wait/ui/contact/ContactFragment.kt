/*
 * Builds a contact form at runtime from a questionnaire loaded by the view model, with one text
 * input per open question, and sends the typed answers back through the view model. onCreateView
 * stores the view binding. onViewCreated loads the questionnaire on the IO dispatcher, then
 * switches to Main to inflate the fields and wire up the send listener. That listener validates
 * the fields, builds OpenAnswer objects and sends them on IO before updating the UI on Main. Every
 * callback reads the binding through null-safe calls, because onDestroyView clears it.
 */
package nl.torravio.wait.ui.contact

import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputLayout
import nl.torravio.wait.databinding.FragmentContactBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.GPSAccessState
import nl.torravio.wait.models.questionnaire.OpenAnswer
import nl.torravio.wait.models.questionnaire.OpenQuestion
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.util.TextChangedAdapter
import nl.torravio.wait.util.WaitUtil

class ContactFragment: Fragment() {
    private val viewModel: ContactViewModel by viewModels()
    /**
     * Set in onCreateView and set back to null in onDestroyView, so the fragment holds no views
     * between those two points.
     */
    private var binding: FragmentContactBinding? = null

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Validate the input field and apply the necessary changes
     */
    fun validateField(inputField: TextInputLayout, question: OpenQuestion): Boolean {
        // A field with no edit text, or no text, counts as empty, so a required field like that
        // fails validation.
        val text = inputField.editText?.text?.toString() ?: ""

        // check if field is empty
        if (text.isBlank() && question.typeable.required) {
            // An optional field passes even when it is blank, while a required one holding only
            // whitespace, such as "  ", fails and shows the validation text.
            inputField.error = getString(R.string.contact_field_validation)
            return false
        }

        // Clearing the error here removes a message from an earlier failed check once the user
        // enters a value.
        inputField.error = null
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is not attached to the container here, because the fragment framework adds
        // the returned root view itself.
        val contactBinding = FragmentContactBinding.inflate(inflater, container, false)
        binding = contactBinding
        return contactBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup UI for WhatsApp contact
        binding?.whatsAppButton?.setOnClickListener(ContactClickListener(this))

        // Initialize
        binding?.sendButton?.visibility = View.GONE
        // Send stays hidden and the progress bar stays visible until the questionnaire has loaded
        // and its fields are built.
        binding?.progressBar?.visibility = View.VISIBLE

        // Get the questionnaire
        lifecycleScope.launch {
            // The questionnaire is fetched off the main thread, and only a non-null result leads
            // to any fields being built.
            withContext(Dispatchers.IO) {
                // Get the questionnaire object
                val questionnaire = viewModel.getContact()

                // When we can't find a questionnaire do nothing.
                if (questionnaire == null) {
                    return@withContext
                }

                // Views must be inflated and changed on the main thread, so all field building and
                // listener wiring happens inside this block.
                withContext(Dispatchers.Main) {
                    // Pairs each open question with its input. The send listener later reads this
                    // list to validate, to build answers and to clear the fields after a
                    // successful send.
                    val answerFields = mutableListOf<Pair<OpenQuestion, TextInputLayout>>()

                    // Attempt to retrieve all the questions in the questionnaire
                    questionnaire.questions.data.forEach { question ->
                        // Skip the question if it's not an open question
                        if (question !is OpenQuestion) {
                            // Questions of any other type get no field and are never answered from
                            // this form.
                            return@forEach
                        }

                        // Inflate the view, so we can attach this correctly to the container
                        val inflater = LayoutInflater.from(context)
                        // The field is inflated without attaching it, so its id and hint can be
                        // set before addView attaches it below.
                        val inputField = inflater.inflate(R.layout.wait_contact_input_field, binding?.inputFieldContainer, false)
                            as TextInputLayout
                        // Each generated id keeps one dynamic field distinct from the others in
                        // the container.
                        inputField.id = ViewCompat.generateViewId()
                        inputField.hint = question.text

                        // Last question has a imeOptions to finalize
                        if (question.id == questionnaire.questions.data.last { it is OpenQuestion }.id) {
                            // Only the field for the last OpenQuestion in the list gets the Done
                            // action, matched by id. With open questions A, B and C, only C gets
                            // it.
                            inputField.editText?.imeOptions = EditorInfo.IME_ACTION_DONE
                        }

                        // The question is required, make sure to add a required (*) sign to it
                        if (question.typeable.required) {
                            // This replaces the hint set above, so a required question "Name"
                            // shows "Name*".
                            inputField.hint = question.text + "*"
                        }

                        // Add listener to validate the input when typed
                        inputField.editText?.addTextChangedListener(object: TextChangedAdapter() {
                            override fun onTextValueChanged(text: String?) {
                                // The field is validated again on every text change, so its error
                                // appears or clears as the user types.
                                validateField(inputField, question)
                            }
                        })

                        // Attach it to the container
                        binding?.inputFieldContainer?.addView(inputField)

                        answerFields.add(Pair(question, inputField))
                    }

                    // Add the listener to send the contact form
                    binding?.sendButton?.setOnClickListener {
                        // Check whether all fields are valid
                        val valid = answerFields.map { (question, inputField) ->
                            validateField(inputField, question)
                        }.all { valid -> valid }

                        // map calls validateField on every field before all checks the results, so
                        // every invalid field shows its error, not only the first one.
                        if (!valid) {
                            return@setOnClickListener
                        }

                        // Build the answer object
                        val answers = answerFields.mapNotNull { (question, inputField) ->
                            val text = inputField.editText?.text?.toString() ?: ""

                            // If the text is only whitespace, we don't want to send this field
                            if (text.isBlank()) {
                                // Blank answers are dropped, so an empty optional question is not
                                // sent at all.
                                null
                            } else {
                                // Every non-blank answer gets this suffix of two line breaks. Only
                                // remark questions get more text added to it.
                                var question_OS_and_Expin_notincluded = "\n \n"

                                // Remarks get device and app diagnostics appended
                                if (question.text.indexOf("Opmerking",0,true) == 0){
                                    // indexOf with ignoreCase true returning 0 means the question
                                    // text starts with "Opmerking" in any letter case.
                                    val gpsLocationTrackerHolder = GpsLocationTracker.holder
                                    val currentLocation: Location? = gpsLocationTrackerHolder.instance.locationUpdatesView.value

                                    // Falls back to NOT_DETERMINED when the tracker's access state
                                    // has no value yet.
                                    var messageSoftGPSallow: GPSAccessState = gpsLocationTrackerHolder.instance.gpsAccessState.value ?: GPSAccessState.NOT_DETERMINED
                                    val messageHardGPSenabled: Boolean = gpsLocationTrackerHolder.instance.isLocationEnabled()
                                    val messageHardGPSFine: Boolean = gpsLocationTrackerHolder.instance.hasFineLocationPermission(null)
                                    val messageHardGPSCoarse: Boolean = gpsLocationTrackerHolder.instance.hasCoarseLocationPermission(null)

                                    // Each detail line ends with a space and a newline, so the
                                    // details appear one per line below the user's text.
                                    question_OS_and_Expin_notincluded += "App version: 2023.4.0:359 \n"
                                    question_OS_and_Expin_notincluded += "Android SDK version: ${Build.VERSION.SDK_INT} \n"
                                    question_OS_and_Expin_notincluded += "Android release version: ${Build.VERSION.RELEASE} \n"
                                    question_OS_and_Expin_notincluded += "Android device model: ${Build.MODEL} \n"
                                    question_OS_and_Expin_notincluded += "Android manufacturer: ${Build.MANUFACTURER} \n"
                                    question_OS_and_Expin_notincluded += "Soft permission: $messageSoftGPSallow, Hard permission: ENAB:$messageHardGPSenabled EXAC:$messageHardGPSFine APROX:$messageHardGPSCoarse \n"
                                    // Uses the tracker's latest location when it has one, and
                                    // otherwise writes "GPS: null".
                                    question_OS_and_Expin_notincluded += if (currentLocation != null) {
                                        "GPS: ${currentLocation.latitude}," +
                                        " ${currentLocation.longitude} \n"
                                    } else {
                                        "GPS: null \n"
                                    }

                                    question_OS_and_Expin_notincluded += "Surrounding: ${SessionManager.getInstance().sessionId} \n"
                                    question_OS_and_Expin_notincluded += "InSession: ${SessionManager.getInstance().sessionActive.value} \n"
                                    LoginRepository.accessToken
                                    // Writes -1 as the user id when there is no access token.
                                    question_OS_and_Expin_notincluded += "UserID: ${ LoginRepository.accessToken?.userID ?: -1} \n"
                                }

                                // The answer is the user's text followed by the suffix. For
                                // example, "Hi" to a non-remark question is sent as "Hi\n \n".
                                OpenAnswer(
                                    questionId = question.id,
                                    answer = text + question_OS_and_Expin_notincluded
                                )

                            }
                        }

                        // Show the activity indicator to indicate we're doing something for now
                        binding?.sendButton?.visibility = View.GONE
                        // Send is hidden while the request runs, so this button cannot submit the
                        // same form a second time.
                        binding?.progressBar?.visibility = View.VISIBLE

                        // We send the actual HTTP request in a different thread
                        lifecycleScope.launch {
                            // The answers are sent on the IO dispatcher, and each UI change
                            // switches back to Main.
                            withContext(Dispatchers.IO) {
                                // Attempt to store the answers
                                val success = viewModel.sendAnswers(answers)

                                // If sending fails, send is shown again so the user can retry.
                                if (!success) {
                                    // On failure the fields keep their text, so the user can press
                                    // send again.
                                    withContext(Dispatchers.Main) {
                                        binding?.sendButton?.visibility = View.VISIBLE
                                        binding?.progressBar?.visibility = View.GONE
                                    }
                                }
                                if (success) {
                                    // Continue execution on main thread
                                    withContext(Dispatchers.Main) {
                                        // Send is shown again after a success too, ready for the
                                        // next message.
                                        binding?.sendButton?.visibility = View.VISIBLE
                                        binding?.progressBar?.visibility = View.GONE

                                        // Clear and reset the fields
                                        answerFields.forEach { (_, inputField) ->
                                            inputField.editText?.text?.clear()
                                            inputField.forceLayout()
                                            // Clearing the text fires the text-changed listener,
                                            // which marks empty required fields as errors.
                                            // Resetting the error afterwards leaves the form
                                            // clean.
                                            inputField.error = null
                                            inputField.forceLayout()
                                        }

                                        // Show confirmation that the answers have been submitted successfully
                                        context?.let { context ->
                                            val dialog = MaterialDialog(context)
                                            // The confirmation dialog is shown only if the
                                            // fragment still has a context.
                                            dialog.title(R.string.contact_confirmation_title)
                                            dialog.message(R.string.contact_confirmation_description)
                                            dialog.positiveButton(R.string.popup_okay) {
                                                it.dismiss()
                                            }
                                            dialog.show()
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // This runs right after the fields and the send listener are set up, not after
                    // a send, and it ends the initial loading state.
                    binding?.sendButton?.visibility = View.VISIBLE
                    binding?.progressBar?.visibility = View.GONE
                }
            }
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once the binding is null, any coroutine callback that finishes later finds it null and
        // skips its UI updates.
        binding = null
    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard when the fragment stops, so it does not stay open after the form
        // is left.
        WaitUtil.hideKeyboard(context, view, true)
    }
}
