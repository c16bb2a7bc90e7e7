/*
 * Builds the gift screen by inflating the layout, checking that each required child view exists,
 * and keeping the views in a binding that exists from onCreateView until onDestroyView. After the
 * view is created, the screen shows either an account reminder or the gift form, depending on the
 * login state. It then observes the view model's product and user to refresh the price line and
 * lock the name field. Text listeners validate input, and a valid email reaches the view model
 * only after 200 ms without further change. ResetFormListener restores the form, and
 * FunctionObserver wraps lambdas as LiveData observers.
 */
package nl.torravio.wait.ui.gift

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputLayout
import nl.torravio.wait.databinding.GiftFragmentBinding
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.util.EmailValidator
import nl.torravio.wait.util.TextChangedAdapter
import nl.torravio.wait.views.WaitHeader

class GiftFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every access uses ?. so calls made
     * while there is no view do nothing.
     */
    var binding: GiftFragmentBinding? = null

    val viewModel: GiftViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references; the view model outlives the view, which is why observers
        // use viewLifecycleOwner.
        binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_gift, container, false)

        // Look up the layout items in layout order; each one is required
        val accountButton = requireChildView<Button>(view, R.id.accountButton)
        val accountReminder = requireChildView<LinearLayout>(view, R.id.accountReminder)
        // The two header views are only checked for presence and are not kept in the binding.
        requireChildView<FragmentContainerView>(view, R.id.closableHeader)
        val giftForm = requireChildView<LinearLayout>(view, R.id.giftForm)
        val inputEmail = requireChildView<TextInputLayout>(view, R.id.inputEmail)
        val inputName = requireChildView<TextInputLayout>(view, R.id.inputName)
        val payButton = requireChildView<Button>(view, R.id.payButton)
        val payDescription = requireChildView<TextView>(view, R.id.payDescription)
        val progressBar = requireChildView<ProgressBar>(view, R.id.progressBar)
        requireChildView<WaitHeader>(view, R.id.waitHeader)

        // Build binding for layout items
        binding = GiftFragmentBinding(
            view as ConstraintLayout,
            accountButton,
            accountReminder,
            giftForm,
            inputEmail,
            inputName,
            payButton,
            payDescription,
            progressBar
        )

        return view
    }

    /**
     * Throws with the resource name when an id is absent, so a layout lacking an item fails here
     * instead of at first use; T is taken from the call site.
     */
    private fun <T : View> requireChildView(view: View, id: Int): T {
        return view.findViewById(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Default values
        updatePayDescription()

        // Setup observers
        val loginRepository = viewModel.loginRepository
        // The two conditions are exact complements: a non-anonymous account with a token sees the
        // form, and everyone else sees the reminder.
        binding?.accountReminder?.visibility =
            if (!loginRepository.hasAccessToken() || loginRepository.isAnonAccount()) View.VISIBLE else View.GONE
        binding?.giftForm?.visibility =
            if (loginRepository.hasAccessToken() && !loginRepository.isAnonAccount()) View.VISIBLE else View.GONE

        viewModel.product.observe(viewLifecycleOwner, FunctionObserver {
            updatePayDescription()
        })

        // A loaded user's name replaces any typed text and locks the field, so getRecipientName
        // and validateName rely on it; the pay button is enabled in both branches.
        viewModel.user.observe(viewLifecycleOwner, FunctionObserver { user ->
            if (user != null) {
                binding?.inputName?.editText?.setText(user.name) // Name override
                binding?.inputName?.isEnabled = false
                binding?.inputName?.error = null
            } else {
                binding?.inputName?.isEnabled = true
            }
            binding?.payButton?.isEnabled = true
            updatePayDescription()
        })

        // Setup listeners
        binding?.inputEmail?.editText?.addTextChangedListener(object : TextChangedAdapter() {
            // Holds the newest valid trimmed address; it both filters repeats and lets a delayed
            // job tell whether it is still the latest.
            private var lastEmail = ""
            override fun onTextValueChanged(s: String?) {
                // Every edit disables paying; the user observer above is the only place that turns
                // it back on.
                binding?.payButton?.isEnabled = false
                if (validateEmail()) {
                    val email = (s ?: "").trim()
                    if (email == lastEmail) return // the function only handles a distinct email address once
                    lastEmail = email
                    // Only check emails when the user stopped typing for 200msec
                    lifecycleScope.launch {
                        delay(200)
                        // If two valid addresses are typed within 200 ms, the first job wakes,
                        // sees that lastEmail now holds the second, and returns, so only the
                        // second is sent.
                        if (!(email == lastEmail)) return@launch
                        viewModel.setEmail(email)
                    }
                } else {
                    viewModel.setEmail("")
                    // Resetting lastEmail means re-entering the same valid address after an
                    // invalid one is sent again.
                    lastEmail = ""
                }
            }
        })
        binding?.inputName?.editText?.addTextChangedListener(object : TextChangedAdapter() {
            override fun onTextValueChanged(s: String?) {
                // validateName also refreshes the pay description, so the typed name shows there
                // while typing.
                validateName()
            }
        })
        binding?.accountButton?.setOnClickListener(GiftAccountClickListener())
        binding?.payButton?.setOnClickListener(GiftOnClickListener(this, view))
    }

    /**
     * Validations
     */
    fun validateEmail(): Boolean {
        val inputEmail = binding?.inputEmail
        val email = inputEmail?.editText?.text?.toString() ?: ""
        // Blank text gets the generic required message, and non-blank text not fully matching
        // EmailValidator.pattern gets the format message. The text is not trimmed here, unlike in
        // the listener.
        return if (email.isBlank()) {
            inputEmail?.error = this.getString(R.string.gift_validation)
            false
        } else {
            if (!EmailValidator.pattern.matches(email)) {
                inputEmail?.error = this.getString(R.string.gift_validation_email)
                false
            } else {
                inputEmail?.error = null
                true
            }
        }
    }

    fun validateName(): Boolean {
        val inputName = binding?.inputName
        updatePayDescription()
        val name = inputName?.editText?.text?.toString() ?: ""
        // An empty name is an error only while no user is loaded; whitespace-only names pass
        // because isEmpty is used.
        return if (name.isEmpty() && viewModel.user.value == null) {
            inputName?.error = this.getString(R.string.gift_validation)
            false
        } else {
            inputName?.error = null
            true
        }
    }

    /**
     * Show the product price and description
     */
    fun updatePayDescription() {
        val payDescription = binding?.payDescription ?: return
        val payDescriptionText = this.getString(R.string.gift_pay_description)

        // Fill out product price and recipient name in the description
        val price = viewModel.product.value?.price ?: "0.00"
        // The format string receives the recipient name, then the price; before the product loads,
        // e.g. with typed name "Sam", it gets ("Sam", "0.00").
        payDescription.text = String.format(payDescriptionText, getRecipientName(), price)
    }

    fun getRecipientName(): String {
        // The loaded user's name wins over typed text; with neither, the result is "".
        return viewModel.user.value?.name ?: binding?.inputName?.editText?.text?.toString() ?: ""
    }

    internal class ResetFormListener(private val fragment: GiftFragment) :
        (DialogInterface) -> Unit {

        /**
         * Clearing the email text fires its listener, which sets a required error through
         * validateEmail and clears the view model's email. Clearing the name fires validateName
         * the same way. That is why each error is reset only after its text is cleared.
         */
        override fun invoke(dialog: DialogInterface) {
            fragment.binding?.payButton?.visibility = View.VISIBLE
            fragment.binding?.progressBar?.visibility = View.GONE
            fragment.binding?.inputEmail?.editText?.text?.clear()
            fragment.binding?.inputEmail?.forceLayout()
            fragment.binding?.inputEmail?.error = null
            fragment.binding?.inputEmail?.forceLayout()
            fragment.binding?.inputName?.editText?.text?.clear()
            fragment.binding?.inputName?.editText?.text?.clear()
            fragment.binding?.inputName?.error = null
            fragment.binding?.inputName?.forceLayout()
        }
    }

    // Observer that forwards to a function and compares equal by that function
    private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        /**
         * Exposing the lambda through FunctionAdapter lets two wrappers of the same function
         * compare equal, e.g. when removing an observer with a fresh wrapper.
         */
        override fun getFunctionDelegate(): Function<*> = function

        override fun onChanged(value: T) {
            function(value)
        }

        /**
         * Equal only to observers that are also FunctionAdapters with the same delegate; hashCode
         * uses the same function to stay consistent.
         */
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && this.function == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }
}
