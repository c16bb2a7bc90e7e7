/*
 * Arguments for the logged-in screen: three flags, each defaulting to false, read from a
 * navigation Bundle by fromBundle.
 */
package nl.torravio.wait.ui.account

import android.os.Bundle
import androidx.navigation.NavArgs

data class LoggedInFragmentArgs(
    val justLoggedIn: Boolean = false,
    val shouldHideLogout: Boolean = false,
    val trackLocation: Boolean = false
) : NavArgs {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LoggedInFragmentArgs

        if (justLoggedIn != other.justLoggedIn) return false
        if (shouldHideLogout != other.shouldHideLogout) return false
        if (trackLocation != other.trackLocation) return false

        return true
    }

    /**
     * Only justLoggedIn and shouldHideLogout feed the hash.
     */
    override fun hashCode(): Int {
        var result = if (justLoggedIn) 1 else 0
        result = 31 * result + (if (shouldHideLogout) 1 else 0)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoggedInFragmentArgs {
            // The class loader is set on the bundle before it is read.
            bundle.setClassLoader(LoggedInFragmentArgs::class.java.classLoader)
            val __justLoggedIn : Boolean
            // Keys that are missing fall back to false. For example, a bundle holding only
            // justLoggedIn=true yields (true, false, false).
            if (bundle.containsKey("justLoggedIn")) {
                __justLoggedIn = bundle.getBoolean("justLoggedIn")
            } else {
                __justLoggedIn = false
            }
            val __shouldHideLogout : Boolean
            if (bundle.containsKey("shouldHideLogout")) {
                __shouldHideLogout = bundle.getBoolean("shouldHideLogout")
            } else {
                __shouldHideLogout = false
            }
            // trackLocation is read with the default-taking getBoolean instead of a containsKey
            // check, which gives the same false fallback.
            return LoggedInFragmentArgs(__justLoggedIn, __shouldHideLogout, bundle.getBoolean("trackLocation", false))
        }
    }
}
