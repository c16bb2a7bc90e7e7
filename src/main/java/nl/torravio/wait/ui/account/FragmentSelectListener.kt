/*
 * Handles clicks for three screens, chosen by kind: 0 validates and submits the register form, 1
 * stops a dev-mode session, and any other value closes the screen holding a ClosableHeader. Each
 * branch casts target to the type it expects, so a target that does not match its kind throws
 * ClassCastException on click.
 */
package nl.torravio.wait.ui.account

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.liveData
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.Dispatchers
import nl.torravio.wait.databinding.FragmentRegisterBinding
import nl.torravio.wait.ui.devmode.DevModeFragment
import nl.torravio.wait.util.WaitUtil
import nl.torravio.wait.views.ClosableHeader
import java.util.Locale

class FragmentSelectListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                (target as RegisterFragment).markErrors = true
                // The && chain stops at the first failing check, so later validators run only once
                // the earlier fields pass. markErrors is set before any of them runs.
                if (target.validateName() && target.validateEmail() && target.validatePassword() && target.validatePasswordRepeat()) {
                    WaitUtil.hideKeyboardAndClearFocus(target.context, target.binding?.rootLayout)
                    // The button is hidden while the progress bar shows, so it cannot be clicked
                    // again until other code makes it visible.
                    target.binding?.registerButton?.visibility = View.GONE
                    target.binding?.progressBar?.visibility = View.VISIBLE
                    val observer = target.viewModel.value
                    val name = target.binding?.nameInput?.editText?.text?.toString()
                        ?: ""
                    // Lowercasing with Locale.ROOT keeps the result the same whatever the device
                    // locale is.
                    val email = target.binding?.emailInput?.editText?.text?.toString()?.lowercase(Locale.ROOT)
                        ?: ""
                    val password = target.binding?.passwordInput?.editText?.text?.toString()
                        ?: ""
                    val passwordRepeat = target.binding?.passwordRepeatInput?.editText?.text?.toString()
                        ?: ""

                    // The selector position indexes genders directly, so positions 0, 1 and 2 give
                    // "M", "F" and "X". Without a binding, position 0 gives "M".
                    val gender = target.viewModel.value.genders[target.binding?.genderControl?.lastSelectedAbsolutePosition ?: 0]
                    // register runs on the IO dispatcher. Its single result goes to the observer
                    // from bindRegisterButton, which is tied to the view lifecycle, so delivery
                    // stops once the view is destroyed.
                    liveData(Dispatchers.IO) {
                        emit(observer.register(name, email, password, passwordRepeat, gender))
                    }.observe(target.viewLifecycleOwner, target.bindRegisterButton())
                }
            }
            1 -> {
                (target as DevModeFragment).onStopSessionClicked()
            }
            else -> {
                val target = target as ClosableHeader
                // Finds the fragment hosting the header view. If it is a dialog, it is dismissed
                // before navigating up through its nav controller.
                val fragment = FragmentManager.findFragment<Fragment>(target)
                (fragment as? DialogFragment)?.dismiss()
                val controller = fragment.findNavController()
                controller.navigateUp()
            }
        }
    }
}

// The register form's views under the names kind 0 reads (the layout names them input*, genderSelector).
private val FragmentRegisterBinding.rootLayout get() = root
private val FragmentRegisterBinding.nameInput get() = inputName
private val FragmentRegisterBinding.emailInput get() = inputEmail
private val FragmentRegisterBinding.passwordInput get() = inputPassword
private val FragmentRegisterBinding.passwordRepeatInput get() = inputPasswordRepeat
private val FragmentRegisterBinding.genderControl get() = genderSelector
