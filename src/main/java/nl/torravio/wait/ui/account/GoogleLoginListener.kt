/*
 * Starts Google sign-in from a click on any view that sits inside a fragment. The click finds the
 * hosting activity and builds options that ask for an ID token for the server client id and for
 * the e-mail. It then registers a one-off result callback on the activity's registry and launches
 * the sign-in intent, and the callback turns the returned intent into an account.
 */
package nl.torravio.wait.ui.account

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.state.GoogleAccountArgs
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import nl.torravio.wait.R
import org.greenrobot.eventbus.EventBus

/**
 * Starts Google sign-in. The signed-in account is posted as GoogleAccountArgs, which the login
 * screen trades for a Wait token; a cancelled or failed sign-in posts nothing.
 */
class GoogleLoginListener : View.OnClickListener {
    override fun onClick(v: View) {
        // findFragment throws for a view outside any fragment; a fragment no longer attached to an
        // activity ends the click without doing anything.
        val activity = FragmentManager.findFragment<Fragment>(v).activity ?: return
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(activity.getString(R.string.google_server_client_id))
            .requestEmail()
            .build()
        // Declared before registering so the callback can unregister itself. The callback runs
        // only after launch, when the variable already holds the registration. A registration made
        // without a lifecycle owner stays until it is unregistered.
        var launcher: ActivityResultLauncher<android.content.Intent>? = null
        launcher = activity.activityResultRegistry.register(
            "google_sign_in", ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher?.unregister()
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            if (task.isSuccessful) EventBus.getDefault().post(GoogleAccountArgs(task.result))
        }
        launcher.launch(GoogleSignIn.getClient(activity, options).signInIntent)
    }
}
