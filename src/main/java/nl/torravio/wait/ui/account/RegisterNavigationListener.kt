/*
 * Moves from the login screen to registration when clicked. The keyboard is hidden first, so it
 * does not carry over.
 */
package nl.torravio.wait.ui.account

import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import nl.torravio.wait.R
import nl.torravio.wait.util.WaitUtil

class RegisterNavigationListener(
    private val fragment: LoginFragment,
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        WaitUtil.hideKeyboardAndClearFocus(fragment.context, fragment.binding?.root)
        fragment.findNavController()
            .navigate(ActionOnlyNavDirections(R.id.action_loginFragment_to_registerFragment))
    }
}
