// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (play-services-auth is
// not served here): the signed-in account with the id token the backend checks.
package com.google.android.gms.auth.api.signin

class GoogleSignInAccount(val idToken: String?)
