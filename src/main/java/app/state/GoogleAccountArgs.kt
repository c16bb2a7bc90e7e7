/*
 * Argument holder carrying one signed-in Google account as its field.
 */
package app.state

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

class GoogleAccountArgs(val account: GoogleSignInAccount)
