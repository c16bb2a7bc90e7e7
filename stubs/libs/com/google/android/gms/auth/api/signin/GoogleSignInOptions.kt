// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (play-services-auth is
// not served here): the builder members the app calls.
package com.google.android.gms.auth.api.signin

@Suppress("UNUSED_PARAMETER")
class GoogleSignInOptions private constructor() {
    class Builder(base: GoogleSignInOptions) {
        fun requestIdToken(serverClientId: String) = this
        fun requestEmail() = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}
