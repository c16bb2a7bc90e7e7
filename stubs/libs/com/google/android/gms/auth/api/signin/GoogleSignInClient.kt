// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth is
// not served here): builds the sign-in intent and signs out.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInClient(private val context: Context, private val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_SIGN_IN)
            .putExtra("serverClientId", options.serverClientId)
            .putExtra("requestEmail", options.requestEmail)

    fun signOut(): Task<Void?> = Tasks.forResult(null)
}
