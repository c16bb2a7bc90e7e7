// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (play-services-auth is
// not served here): the builder members the app calls.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor(val serverClientId: String?, val requestEmail: Boolean) {
    class Builder(@Suppress("UNUSED_PARAMETER") base: GoogleSignInOptions) {
        private var serverClientId: String? = null
        private var requestEmail = false
        fun requestIdToken(serverClientId: String) = apply { this.serverClientId = serverClientId }
        fun requestEmail() = apply { requestEmail = true }
        fun build() = GoogleSignInOptions(serverClientId, requestEmail)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false)
    }
}
