/*
 * Runs the sign-up screen: it inflates the form, checks each field as the user types, hands the
 * register button to FragmentSelectListener, and shows the registration result through the
 * observer from bindRegisterButton. The binding and the showErrors flag are shared by every
 * validator and watcher. Validators always clear an error on valid input but only show one once
 * showErrors is true, so typing before the first submit never flags a field. The binding must be
 * inflated in onCreateView before any validator or watcher runs.
 */
package nl.torravio.wait.ui.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.liveData
import app.net.results.NetResult
import kotlinx.coroutines.Dispatchers
import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.google.android.material.textfield.TextInputLayout
import nl.torravio.wait.databinding.FragmentRegisterBinding
import nl.torravio.wait.R
import nl.torravio.wait.models.user.AccessToken
import nl.torravio.wait.networking.WaitNetError
import nl.torravio.wait.util.EmailValidator

/**
 * Register Fragment.
 * This fragment lets a user create a new account.
 *
 * Custom views: Genderselector
 *
 */
class RegisterFragment : Fragment() {
    /**
     * viewModels returns a Lazy, so the view model is created on the first read of value, not when
     * the fragment is built.
     */
    val viewModel = viewModels<RegisterViewModel>()

    /**
     * Every access is null-safe, so a call made before inflation changes nothing and validators
     * read empty text.
     */
    var binding: FragmentRegisterBinding? = null
    /**
     * False until set through markErrors; while false, failed checks return false but leave the
     * field's error unchanged.
     */
    private var showErrors: Boolean = false
    // FragmentSelectListener sets it under this name.
    var markErrors by ::showErrors

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentRegisterBinding.inflate(inflater, container, false)

        binding?.loginButton?.setOnClickListener {
            // Goes back to the previous destination on the back stack rather than opening a new
            // screen.
            findNavController().navigateUp()
        }

        // Validate the form, register and react to the result: FragmentSelectListener kind 0, the
        // fuller version of the submit below (it also hides the keyboard and sends the e-mail
        // lowercased), which stays unattached.
        binding?.registerButton?.setOnClickListener(FragmentSelectListener(this, 0))
        @Suppress("UNUSED_VARIABLE") val inlineSubmit = View.OnClickListener {
            showErrors = true
            val isValid = validateName() and validateEmail() and validatePassword() and validatePasswordRepeat()
            if (isValid) {
                binding?.buttonsHolder?.visibility = View.GONE
                binding?.progressBar?.visibility = View.VISIBLE
                liveData(Dispatchers.IO) {
                    emitRegistration(
                        viewModel.value.repository,
                        binding?.inputName?.editText?.text?.toString() ?: "",
                        binding?.inputEmail?.editText?.text?.toString() ?: "",
                        binding?.inputPassword?.editText?.text?.toString() ?: "",
                        binding?.inputPasswordRepeat?.editText?.text?.toString() ?: "",
                        viewModel.value.genders[binding?.genderSelector?.lastSelectedAbsolutePosition ?: 0]
                    )
                }.observe(viewLifecycleOwner, bindRegisterButton())
            }
        }

        // Validate the inputs while typing
        binding?.inputName?.editText?.addTextChangedListener(NameTextWatcher(this))
        binding?.inputEmail?.editText?.addTextChangedListener(EmailTextWatcher(this))
        // The password watcher also rechecks the repeat field, so the mismatch message updates
        // when the first password changes.
        binding?.inputPassword?.editText?.addTextChangedListener(PasswordTextWatcher(this, binding?.inputPasswordRepeat))
        binding?.inputPasswordRepeat?.editText?.addTextChangedListener(PasswordRepeatTextWatcher(this))
        // Starts on the first segment, so a selection position of 0 is the default.
        binding?.genderSelector?.setSelectedSegment(0)

        // Non-null here because binding was just assigned by inflate.
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keep the scroll content clear of the login navigation at the bottom
        binding?.loginNavigation?.takeIf {
            // Being laid out with no pending layout means the height is final, so padding can be
            // applied now; otherwise the listener below waits for the first layout. For example, a
            // 120 px tall navigation gives the scroll content 120 px of bottom padding. The elvis
            // branch runs only when takeIf yields null, because also returns its non-null
            // receiver.
            ViewCompat.isLaidOut(it) && !it.isLayoutRequested
        }?.also {
            binding?.scrollRoot?.let { scrollRoot ->
                scrollRoot.setPadding(
                        scrollRoot.paddingLeft,
                        scrollRoot.paddingTop,
                        scrollRoot.paddingRight,
                        binding?.loginNavigation?.height ?: 0
                )
            }
        } ?: binding?.loginNavigation?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
            ) {
                // The listener removes itself first, so the padding is set once; later size
                // changes of the navigation do not update it.
                view.removeOnLayoutChangeListener(this)
                binding?.scrollRoot?.let { scrollRoot ->
                    scrollRoot.setPadding(
                            scrollRoot.paddingLeft,
                            scrollRoot.paddingTop,
                            scrollRoot.paddingRight,
                            binding?.loginNavigation?.height ?: 0
                    )
                }
            }
        })
    }

    /**
     * Shows the registration's result: the profile once registered (and logged in), a dialog for an
     * error; the form comes back either way.
     */
    fun bindRegisterButton() = Observer<NetResult<AccessToken>> { result ->
        result.data?.let {
            // A new account is logged in at once (the repository logs in after registering).
            findNavController().navigate(RegisterToLoggedInAction(
                    justLoggedIn = true,
                    shouldHideLogout = false
            ))
        }
        // INVALID_DATA shows the popup_auth_inuse dialog and any other error shows the
        // popup_unknown one. With no activity attached, no dialog appears.
        result.error?.let { error ->
            when (error) {
                WaitNetError.INVALID_DATA -> activity?.let { activity ->
                    MaterialDialog(activity, ModalDialog).show {
                        title(R.string.popup_auth_inuse_title)
                        message(R.string.popup_auth_inuse_description)
                        positiveButton(R.string.popup_okay) { dialog -> dialog.dismiss() }
                    }
                }
                else -> activity?.let { activity ->
                    MaterialDialog(activity, ModalDialog).show {
                        title(R.string.popup_unknown_title)
                        message(R.string.popup_unknown_description)
                        positiveButton(R.string.popup_okay) { dialog -> dialog.dismiss() }
                    }
                }
            }
        }
        // This reset runs for every emission, including success after the navigate call and a
        // result with neither data nor error.
        binding?.buttonsHolder?.visibility = View.VISIBLE
        binding?.progressBar?.visibility = View.GONE
        binding?.registerButton?.visibility = View.VISIBLE
    }

    fun validateEmail(): Boolean {
        val input = binding?.inputEmail
        val text = input?.editText?.text?.toString()?.lowercase() ?: ""
        return if (EmailValidator.regex.matches(text)) {
            input?.error = null
            true
        } else {
            if (showErrors) input?.error = getString(R.string.validation_email)
            false
        }
    }

    /**
     * Any non-empty text passes, including whitespace only, so "  " counts as a name.
     */
    fun validateName(): Boolean {
        val input = binding?.inputName
        return if ((input?.editText?.text?.toString() ?: "").isNotEmpty()) {
            input?.error = null
            true
        } else {
            if (showErrors) input?.error = getString(R.string.validation_name)
            false
        }
    }

    /**
     * An empty password gets the validation_password message, 1 to 7 characters get
     * validation_password_length, and 8 or more are valid. Length counts UTF-16 chars, so
     * "abc1234" (7) fails and "abc12345" passes.
     */
    fun validatePassword(): Boolean {
        val input = binding?.inputPassword
        val pw = input?.editText?.text?.toString() ?: ""
        return when {
            pw.isEmpty() -> {
                if (showErrors) input?.error = getString(R.string.validation_password)
                false
            }
            pw.length >= 8 -> {
                input?.error = null
                true
            }
            else -> {
                if (showErrors) input?.error = getString(R.string.validation_password_length)
                false
            }
        }
    }

    /**
     * Compares exactly, including case. Two empty fields match and pass here, so emptiness is
     * caught only by validatePassword.
     */
    fun validatePasswordRepeat(): Boolean {
        val pw = binding?.inputPassword?.editText?.text?.toString() ?: ""
        val pwRepeat = binding?.inputPasswordRepeat?.editText?.text?.toString() ?: ""
        val input = binding?.inputPasswordRepeat
        // Calling this from both password watchers keeps the message in step whichever field is
        // edited last.
        return if (pw == pwRepeat) {
            input?.error = null
            true
        } else {
            if (showErrors) input?.error = getString(R.string.validation_password_repeat)
            false
        }
    }

    /**
     * Each watcher holds the fragment and rechecks on every text change. The before and after
     * callbacks do nothing.
     */
    private class NameTextWatcher(val fragment: RegisterFragment) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            fragment.validateName()
        }
    }

    private class EmailTextWatcher(val fragment: RegisterFragment) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            fragment.validateEmail()
        }
    }

    /**
     * Runs both password checks on each change, first the length rule, then the match against the
     * repeat field.
     */
    private class PasswordTextWatcher(val fragment: RegisterFragment, val other: TextInputLayout?) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            fragment.validatePassword()
            fragment.validatePasswordRepeat()
        }
    }

    /**
     * Rechecks only the match, because editing the repeat field cannot change whether the first
     * password is long enough.
     */
    private class PasswordRepeatTextWatcher(val fragment: RegisterFragment) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            fragment.validatePasswordRepeat()
        }
    }
}
