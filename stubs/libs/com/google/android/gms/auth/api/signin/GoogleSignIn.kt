// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not served here): the
// members the app calls. The sign-in "activity" is the one the result intent names: whoever
// answers the sign-in intent hands back an id token (and e-mail) as extras, which is what the
// real service returns inside its account parcel. The app then trades the token with its backend.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    const val EXTRA_ID_TOKEN = "googleSignInIdToken"
    const val EXTRA_EMAIL = "googleSignInEmail"

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(activity, options)

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(context, options)

    /** Reads the account the sign-in activity handed back; fails when it handed back none. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val token = data?.getStringExtra(EXTRA_ID_TOKEN)
            ?: return Tasks.forException(com.google.android.gms.common.api.ApiException(
                com.google.android.gms.common.api.Status(12501 /* SIGN_IN_CANCELLED */)))
        return Tasks.forResult(GoogleSignInAccount(token, data.getStringExtra(EXTRA_EMAIL)))
    }
}
