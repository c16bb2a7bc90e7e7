package nl.torravio.wait.ui.account

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nl.torravio.wait.R

/** The login screen's actions, as Safe Args would generate them from account_navigation. */
object LoginFragmentDirections {
    fun actionNavigationLoginToNavigationRegister(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginFragment_to_registerFragment)

    fun actionNavigationLoginToForgotPasswordFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginFragment_to_forgotPasswordFragment)
}
