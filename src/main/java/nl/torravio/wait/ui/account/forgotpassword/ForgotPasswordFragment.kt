/*
 * Dialog fragment where the user asks for a password reset by email. After inflating its binding,
 * it attaches ForgotPasswordClickListener with type 0 to the send button and a
 * ValidationTextWatcher to the email field. validateEmail serves both the click and every text
 * change, and it sets or clears the field's error.
 */
package nl.torravio.wait.ui.account.forgotpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import nl.torravio.wait.databinding.FragmentForgotPasswordBinding
import nl.torravio.wait.R
import nl.torravio.wait.util.EmailValidator
import nl.torravio.wait.util.WaitDialogFragment

class ForgotPasswordFragment : WaitDialogFragment() {
    val viewModel: ForgotPasswordViewModel by viewModels()
    /**
     * Public and nullable so the click listener can reach the views. It is null until
     * onCreateView.
     */
    var binding: FragmentForgotPasswordBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = FragmentForgotPasswordBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.sendButton?.setOnClickListener(
            ForgotPasswordClickListener(
                this,
                0
            )
        )
        binding?.inputEmail?.editText?.addTextChangedListener(ValidationTextWatcher(this))
    }

    fun validateEmail(): Boolean {
        val inputEmail = binding?.inputEmail
        // A missing binding or text is matched as an empty string.
        if (EmailValidator.pattern.matches(inputEmail?.editText?.text?.toString() ?: "")) {
            inputEmail?.error = null
            return true
        }
        // The error stays under the field until a later valid input clears it.
        inputEmail?.error = getString(R.string.validation_email)
        return false
    }

}
