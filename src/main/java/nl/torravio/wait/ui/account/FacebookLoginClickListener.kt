/*
 * Starts a Facebook login from the login fragment, asking for the email and public_profile read
 * permissions. Nothing happens when the fragment is not attached to an activity.
 */
package nl.torravio.wait.ui.account

import android.view.View
import com.facebook.AccessToken
import com.facebook.login.LoginManager

class FacebookLoginClickListener(
    private val fragment: LoginFragment,
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Log out of a previous Facebook session (if existing) before logging in again
        fragment.activity?.let {
            // The logout runs only when a current access token exists.
            if (AccessToken.getCurrentAccessToken() != null) {
                with(LoginManager.getInstance()) {
                    this.logOut()
                }
            }
            val loginManager = LoginManager.getInstance()
            loginManager.logInWithReadPermissions(
                it,
                listOf("email", "public_profile")
            )
        }
    }
}
