// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth is
// not served here): builds the sign-in intent.
package com.google.android.gms.auth.api.signin

import android.content.Intent

class GoogleSignInClient {
    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_SIGN_IN)
}
