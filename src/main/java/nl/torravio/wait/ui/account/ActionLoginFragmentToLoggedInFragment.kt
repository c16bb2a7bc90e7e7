/*
 * A navigation action from login to the logged-in screen that carries two flags. It reports a
 * fixed action id and packs both flags into a fresh Bundle on each read. Equality and hashing
 * compare only those flags.
 */
package nl.torravio.wait.ui.account

import android.os.Bundle
import androidx.navigation.NavDirections
import nl.torravio.wait.R

data class ActionLoginFragmentToLoggedInFragment(
    val justLoggedIn: Boolean = false,
    val shouldHideLogout: Boolean = false
) : NavDirections {
    override val actionId = R.id.action_loginFragment_to_loggedInFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
        get() {
            val result = Bundle()
            // Both keys are always written, even when false, so the receiving side finds them
            // present.
            result.putBoolean("justLoggedIn", this.justLoggedIn)
            result.putBoolean("shouldHideLogout", this.shouldHideLogout)
            return result
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ActionLoginFragmentToLoggedInFragment

        if (justLoggedIn != other.justLoggedIn) return false
        if (shouldHideLogout != other.shouldHideLogout) return false

        return true
    }

    override fun hashCode(): Int {
        // Each flag adds 0 or 1. For example, (true, false) gives 31 and (true, true) gives 32.
        var result = if (justLoggedIn) 1 else 0
        result = 31 * result + (if (shouldHideLogout) 1 else 0)
        return result
    }
}
