/*
 * A dialog that cannot be cancelled collects a name, business, phone and email, and sends them
 * with the scanned source URL as answers to a contact questionnaire. When the view is created it
 * shows a progress bar in place of the fields and loads the questionnaire through ContactViewModel
 * on the IO dispatcher. If no questionnaire comes back, the dialog dismisses itself. Once it
 * loads, the send button validates all four fields and builds the answers. The answers are sent
 * only if a question starting with "Opmerking" exists, and the dialog then closes.
 */
package nl.torravio.wait.ui.qr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputLayout
import nl.torravio.wait.databinding.DialogFragmentQrContactInfoBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.models.questionnaire.OpenAnswer
import nl.torravio.wait.models.questionnaire.Question
import nl.torravio.wait.ui.contact.ContactViewModel
import nl.torravio.wait.util.TextChangedAdapter
import nl.torravio.wait.util.WaitDialogFragment
import nl.torravio.wait.util.WindowInsetsStore

class QRContactInfoDialogFragment() : WaitDialogFragment() {

    /**
     * Storing the URL in the arguments bundle lets it survive when the framework recreates the
     * fragment through the no-argument constructor.
     */
    constructor(sourceUrl: String) : this() {
        arguments = bundleOf("sourceUrl" to sourceUrl)
    }

    /**
     * The value is read from the arguments on every access and falls back to an empty string, so a
     * missing argument still builds a message, just with no URL after "URL Source:".
     */
    private val sourceUrl: String get() = arguments?.getString("sourceUrl") ?: ""

    /**
     * The binding is set in onCreateView. Every later use goes through safe calls, so UI updates
     * simply do nothing while it is null.
     */
    private var binding: DialogFragmentQrContactInfoBinding? = null
    private val viewModel: ContactViewModel by viewModels()

    /**
     * This returns false no matter what setCancelable was given. Together with the
     * setCancelable(false) call in onCreate, it keeps the back button and outside touches from
     * closing the dialog.
     */
    override fun isCancelable(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the user cannot cancel the dialog by touching other parts of the screen
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.dialog_fragment_qr_contact_info,
            container,
            false
        ).also {
            binding = DialogFragmentQrContactInfoBinding.bind(it)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The top system inset becomes the scroll view's top margin while the other margins stay
        // as they were. This is reapplied on each emission, but only while the view lifecycle is
        // active.
        WindowInsetsStore.windowInsetsLiveData.observe(viewLifecycleOwner) { insets ->
            binding?.scrollView?.apply {
                val lp = this.layoutParams as ViewGroup.MarginLayoutParams
                lp.setMargins(
                    lp.leftMargin,
                    insets.systemWindowInsetTop,
                    lp.rightMargin,
                    lp.bottomMargin
                )
                layoutParams = lp
            }
        }

        // Each edit re-validates only that field, showing or clearing its error as the user types.
        binding?.nameField?.editText?.addTextChangedListener(object : TextChangedAdapter() {
            override fun onTextValueChanged(text: String?) {
                validateField(binding?.nameField, true)
            }
        })

        binding?.businessField?.editText?.addTextChangedListener(object : TextChangedAdapter() {
            override fun onTextValueChanged(text: String?) {
                validateField(binding?.businessField, true)
            }
        })

        binding?.phoneField?.editText?.addTextChangedListener(object : TextChangedAdapter() {
            override fun onTextValueChanged(text: String?) {
                validateField(binding?.phoneField, true)
            }
        })

        // Email is optional, so this check never shows an error; it only clears one.
        binding?.emailField?.editText?.addTextChangedListener(object  : TextChangedAdapter() {
            override fun onTextValueChanged(text: String?) {
                validateField(binding?.emailField, false)
            }
        })

        binding?.inputFieldContainer?.visibility = View.GONE
        binding?.progressBar?.visibility = View.VISIBLE

        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // getContact runs on the IO dispatcher. A null result falls through to the elvis
                // branch at the bottom, which dismisses the dialog.
                viewModel.getContact()?.let { questionnaire ->
                    withContext(Dispatchers.Main) {
                        binding?.inputFieldContainer?.visibility = View.VISIBLE
                        binding?.progressBar?.visibility = View.GONE

                        // The send listener is attached only after the questionnaire has loaded.
                        binding?.sendButton?.setOnClickListener { _ ->
                            val nameEnabled = validateField(binding?.nameField, true)
                            val orgEnabled = validateField(binding?.businessField, true)
                            val phoneEnabled = validateField(binding?.phoneField, true)
                            val emailEnabled = validateField(binding?.emailField, false)

                            // All four validations run before this check, so every blank required
                            // field shows its error at once instead of stopping at the first one.
                            if (nameEnabled && orgEnabled && phoneEnabled && emailEnabled) {
                                lifecycleScope.launch {
                                    withContext(Dispatchers.IO) {
                                        val openAnswers = ArrayList<OpenAnswer>()
                                        var openQuestion: Question? = null
                                        for (question in questionnaire.questions.data) {
                                            // indexOf(...) == 0 is a starts-with test. "E-mail" is
                                            // matched case-sensitively, so "e-mail adres" is not
                                            // skipped and gets the fixed answer. "Opmerking"
                                            // ignores case, so "opmerking" also matches.
                                            val isEmail = question.text.indexOf("E-mail") == 0
                                            if (question.text.indexOf("Opmerking", ignoreCase = true) == 0 ||
                                                isEmail) {
                                                // skip the email question
                                                if (!isEmail)
                                                    // If several questions start with "Opmerking", the
                                                    // last one wins, and the earlier ones get no answer
                                                    // at all.
                                                    openQuestion = question
                                            } else {
                                                // Every question other than email and "Opmerking"
                                                // receives the same fixed text.
                                                openAnswers.add(
                                                    OpenAnswer(
                                                        questionId = question.id,
                                                        answer = "Wait QR contact info answer"
                                                    )
                                                )
                                            }
                                        }


                                        // Without an "Opmerking" question, return@withContext ends
                                        // the work before the UI changes or anything is sent, so
                                        // the dialog stays open with its fields visible.
                                        openQuestion?.run {
                                            openAnswers.add(
                                                OpenAnswer(
                                                    questionId = openQuestion.id,
                                                    answer = """
Wait QR Contact info. URL Source: $sourceUrl
Naam: ${binding?.nameField?.editText?.text?.toString() ?: ""}
Bedrijfsnaam: ${binding?.businessField?.editText?.text?.toString() ?: ""}
Telefoon: ${binding?.phoneField?.editText?.text?.toString() ?: ""}
E-Mail: ${binding?.emailField?.editText?.text?.toString() ?: ""}
""")
                                            )
                                        } ?: return@withContext

                                        // The fields and button are hidden before sending, which
                                        // keeps the user from tapping send again while the request
                                        // is running.
                                        withContext(Dispatchers.Main) {
                                            binding?.inputFieldContainer?.visibility = View.GONE
                                            binding?.sendButton?.visibility = View.GONE
                                            binding?.progressBar?.visibility = View.VISIBLE
                                        }

                                        // dismiss runs only after sendAnswers returns on the IO
                                        // dispatcher. If sendAnswers throws, the dialog is left
                                        // showing the progress bar.
                                        viewModel.sendAnswers(openAnswers)

                                        withContext(Dispatchers.Main) {
                                            dismiss()
                                        }
                                    }
                                }
                            }
                        }
                    }
                } ?: withContext(Dispatchers.Main) {
                    // Without a questionnaire there is nothing to fill in: the dialog closes.
                    dismiss()
                }
            }
        }
    }

    /**
     * The result is true only when the layout exists and its text is non-blank or the field is
     * optional. For example, "  " with required=true sets the error and returns false, while with
     * required=false it clears the error and returns true. A null layout returns false.
     */
    private fun validateField(til: TextInputLayout?, required: Boolean): Boolean {
        var result = false
        til?.let {
            val text = it.editText?.text?.toString() ?: ""
            if (text.isBlank() && required) {
                it.error = getString(R.string.contact_field_validation)
            } else {
                it.error = null
                result = true
            }
        }
        return result
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
