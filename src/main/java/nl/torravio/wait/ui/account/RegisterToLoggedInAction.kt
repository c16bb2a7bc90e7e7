/*
 * Navigation action from the register screen to the logged-in screen. It carries two flags that
 * default to false and are written into a new Bundle on every read of arguments.
 */
package nl.torravio.wait.ui.account

import android.os.Bundle
import androidx.navigation.NavDirections
import nl.torravio.wait.R

data class RegisterToLoggedInAction(
    val justLoggedIn: Boolean = false,
    val shouldHideLogout: Boolean = false
) : NavDirections {
    override val actionId = R.id.action_registerFragment_to_loggedInFragment

    override val arguments: Bundle
        get() {
            val result = Bundle()
            result.putBoolean("justLoggedIn", this.justLoggedIn)
            result.putBoolean("shouldHideLogout", this.shouldHideLogout)
            return result
        }

    override fun hashCode(): Int {
        val result = if (justLoggedIn) 1 else 0
        // Combines the flags as first*31+second: (true,false) gives 31, (false,true) gives 1, and
        // both true gives 32.
        return result * 31 + if (shouldHideLogout) 1 else 0
    }

    override fun toString(): String =
        "ActionRegisterFragmentToLoggedInFragment(justLoggedIn=$justLoggedIn, shouldHideLogout=$shouldHideLogout)"
}
