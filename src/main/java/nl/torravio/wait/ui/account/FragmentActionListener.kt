/*
 * Handles clicks for two screens, chosen by `type`. DEFAULT_STATE leaves the register screen for
 * login. Any other value triggers the tutorials on the dev mode screen.
 */
package nl.torravio.wait.ui.account

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import nl.torravio.wait.R
import nl.torravio.wait.ui.devmode.DevModeFragment
import nl.torravio.wait.util.WaitUtil

class FragmentActionListener(
    private val fragment: Fragment,
    private val type: Int,
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            // With this type the fragment must be a RegisterFragment. A different fragment makes
            // the cast throw a ClassCastException.
            DEFAULT_STATE -> {
                // The keyboard is hidden before navigating, so it does not stay open over the
                // login screen.
                WaitUtil.hideKeyboardAndClearFocus(
                    fragment.context,
                    (fragment as RegisterFragment).view
                )
                fragment.findNavController()
                    .navigate(ActionOnlyNavDirections(R.id.action_registerFragment_to_loginFragment))
            }
            else -> {
                (fragment as DevModeFragment).onTriggerTutorialsClicked()
            }
        }
    }

    companion object {
        // Enumerated constants
        const val DEFAULT_STATE = 0
    }
}
