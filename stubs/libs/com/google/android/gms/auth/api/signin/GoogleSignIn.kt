// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not served here): the
// members the app calls. The sign-in "activity" is the one the result intent names: whoever
// answers the sign-in intent hands back an id token as an extra, which is what the real service
// returns inside its account parcel. The app then trades the token with its backend.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    const val EXTRA_ID_TOKEN = "googleSignInIdToken"

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient()

    /** Reads the account the sign-in activity handed back; fails when it handed back none. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val token = data?.getStringExtra(EXTRA_ID_TOKEN)
            ?: return Tasks.forException(com.google.android.gms.common.api.ApiException(com.google.android.gms.common.api.Status.RESULT_CANCELED))
        return Tasks.forResult(GoogleSignInAccount(token))
    }
}
