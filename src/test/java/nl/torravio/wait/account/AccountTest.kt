/*
 * Drives the account dialog through MainActivity's views and checks both what the screens show and
 * what backend.state records. Each test opens the dialog by posting a ConfirmDialogArgs with a new
 * AccountFragment on the EventBus. It then types and clicks through register, login, logout,
 * password reset, or Google and Facebook sign-in. Screen changes come asynchronously, so every
 * step that depends on the app goes through waitUntil. profile() and profileText() read the
 * logged-in layout and yield null until it is shown. The demo account's password and its ten
 * credits are expected from the backend's data.
 */
package nl.torravio.wait.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.state.ConfirmDialogArgs
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.login.LoginClient
import com.google.android.gms.auth.api.signin.GoogleSignIn
import nl.torravio.wait.R
import nl.torravio.wait.account.AccountScreens.click
import nl.torravio.wait.account.AccountScreens.error
import nl.torravio.wait.account.AccountScreens.find
import nl.torravio.wait.account.AccountScreens.latestDialogTexts
import nl.torravio.wait.account.AccountScreens.type
import nl.torravio.wait.account.AccountScreens.waitUntil
import nl.torravio.wait.ui.account.AccountFragment
import nl.torravio.wait.ui.account.LoginFragment
import nl.torravio.wait.ui.account.RegisterFragment
import nl.torravio.wait.ui.account.forgotpassword.ForgotPasswordFragment
import nl.torravio.wait.ui.account.genderselector.GenderSelectorFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The account dialog's jobs, from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AccountTestBase() {

    private fun openAccount(): View {
        EventBus.getDefault().post(ConfirmDialogArgs(AccountFragment()))
        // Either layout counts as open: the login form when nobody is signed in, the profile when
        // a session is already active.
        waitUntil { find<LoginFragment>(activity)?.view != null || profile() != null }
        // Fails with a NullPointerException if no account fragment is found after the wait.
        return find<AccountFragment>(activity)!!.requireView()
    }

    /**
     * The account fragment counts as showing the profile only when its view holds a logout button;
     * otherwise this is null, so waits can poll it before the profile appears.
     */
    private fun profile(): View? = find<AccountFragment>(activity)?.view?.takeIf { it.findViewById<View>(R.id.logoutButton) != null }

    private fun profileText(id: Int) = profile()?.findViewById<TextView>(id)?.text?.toString()

    /**
     * Needs the login form on screen (the !! fails otherwise); returns that form so a caller can
     * check it after the click.
     */
    private fun logIn(email: String, password: String): View {
        val login = find<LoginFragment>(activity)!!.requireView()
        type(login, R.id.inputEmail, email)
        type(login, R.id.inputPassword, password)
        click(login, R.id.loginButton)
        return login
    }

    @Test
    fun registerRefusesABadEmailThenSendsTheRepeatAndChosenGenderAndShowsTheProfile() {
        click(openAccount(), R.id.registerButton)
        val form = find<RegisterFragment>(activity)!!.requireView()
        type(form, R.id.inputName, "Nina Nieuw")
        type(form, R.id.inputEmail, "nina@example")
        type(form, R.id.inputPassword, "kort")
        type(form, R.id.inputPasswordRepeat, "kort")
        click(form, R.id.registerButton)
        // This address is refused by the form before anything is sent: the error appears under the
        // email field, and the next line confirms no account exists for it.
        assertEquals(activity.getString(R.string.validation_email), error(form, R.id.inputEmail))
        assertTrue(backend.state.userByEmail("nina@example") == null)

        type(form, R.id.inputEmail, "Nina@Example.org")
        type(form, R.id.inputPassword, "lang-genoeg")
        type(form, R.id.inputPasswordRepeat, "lang-genoeg")
        // The selector's second child is the choice the backend stores as F, as the final
        // assertion checks.
        form.findViewById<ViewGroup>(R.id.genderSelector).getChildAt(1).performClick()
        click(form, R.id.registerButton)
        // The backend refuses a repeat that differs from the password and keeps the gender sent.
        waitUntil { profileText(R.id.emailText) == "nina@example.org" }
        assertEquals("Nina Nieuw", profileText(R.id.nameText))
        // A new account starts with zero credits.
        waitUntil { profileText(R.id.tvCreditCount) == "0" }
        assertEquals("F", backend.state.userByEmail("nina@example.org")!!.gender)
    }

    @Test
    fun aWrongPasswordShowsTheErrorThenTheRightOneLogsInAndLogOutReturnsToLogin() {
        openAccount()
        logIn("demo@example.org", "verkeerd")
        // The refusal arrives as a dialog; it is dismissed before the second attempt, and the
        // login button must still be visible.
        waitUntil { activity.getString(R.string.popup_auth_incorrect_description) in latestDialogTexts() }
        (ShadowDialog.getLatestDialog() as MaterialDialog).dismiss()
        assertEquals(View.VISIBLE, find<LoginFragment>(activity)!!.requireView().findViewById<View>(R.id.loginButton).visibility)

        logIn("demo@example.org", "demo1234")
        waitUntil { profileText(R.id.nameText) == "Demo Lezer" }
        assertEquals("demo@example.org", profileText(R.id.emailText))
        // The demo account holds ten credits in the backend's data.
        waitUntil { profileText(R.id.tvCreditCount) == "10" }

        click(profile()!!, R.id.logoutButton)
        // Logging out asks for confirmation first; only pressing the positive button ends the
        // session, after which the login form returns and profile() is null.
        val confirm = ShadowDialog.getLatestDialog() as MaterialDialog
        confirm.getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { find<LoginFragment>(activity)?.view != null && profile() == null }
    }

    @Test
    fun forgotPasswordRefusesABadAddressThenSendsTheReset() {
        click(openAccount(), R.id.forgotButton)
        waitUntil { find<ForgotPasswordFragment>(activity)?.view != null }
        val form = find<ForgotPasswordFragment>(activity)!!.requireView()
        // Rejected locally like the register form: the validation error shows and no reset is
        // recorded.
        type(form, R.id.inputEmail, "demo@example")
        click(form, R.id.sendButton)
        assertEquals(activity.getString(R.string.validation_email), error(form, R.id.inputEmail))
        assertTrue(backend.state.passwordResets.isEmpty())

        type(form, R.id.inputEmail, "demo@example.org")
        click(form, R.id.sendButton)
        waitUntil { activity.getString(R.string.forgot_password_successs_text) in latestDialogTexts() }
        // Exactly one reset, for the address sent.
        assertEquals(listOf("demo@example.org"), backend.state.passwordResets)
    }

    @Test
    fun aFirstGoogleSignInAsksTheGenderThenShowsTheProfile() {
        click(openAccount(), R.id.googleLoginButton)
        // The sign-in service (stand-in) answers the sign-in intent with an id token.
        val started = shadowOf(activity).nextStartedActivityForResult
        // nextStartedActivityForResult also takes the intent off the shadow's queue, so it is read
        // once here.
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, started.intent.action)
        // Delivering RESULT_OK with the id token extra lets the app's sign-in continue as if an
        // account had been picked.
        shadowOf(activity).receiveResult(
            started.intent, Activity.RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-test-id-token")
        )
        // A first sign-in has no gender yet, so the gender selector opens before the profile.
        waitUntil { find<GenderSelectorFragment>(activity)?.view != null }
        click(find<GenderSelectorFragment>(activity)!!.requireView(), R.id.femaleButton)
        waitUntil { profileText(R.id.emailText) == "guus@example.org" }
        assertEquals("F", backend.state.userByEmail("guus@example.org")!!.gender)
    }

    @Test
    fun aFacebookSignInHandsItsTokenToTheBackendAndANonBinaryAnswerIsKept() {
        click(openAccount(), R.id.fbLoginButton)
        // Facebook's login activity can't run here: the test answers for it with a token, in the
        // SDK's own result form.
        val started = shadowOf(activity).nextStartedActivityForResult
        // The request travels in the SDK fragment's bundle; the result below is built from that
        // same request.
        val request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!
            .getParcelable<LoginClient.Request>("request")!!
        // The token's user id fb-1001 shows up as the social subject FACEBOOK:fb-1001 on the
        // backend's account.
        val token = AccessToken("facebook-test-token", FacebookSdk.getApplicationId(), "fb-1001",
            listOf("email", "public_profile"), null, null, null, null, null, null)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token)))
        waitUntil { find<GenderSelectorFragment>(activity)?.view != null }
        // The link is already stored while the gender question is open, before any answer is
        // given.
        assertTrue("FACEBOOK:fb-1001" in backend.state.userByEmail("fay@example.org")!!.socialSubjects)
        // The gender question's non-binary answer is kept as well, as the register form's "X".
        click(find<GenderSelectorFragment>(activity)!!.requireView(), R.id.nonBinaryButton)
        waitUntil { profileText(R.id.emailText) == "fay@example.org" }
        assertEquals("X", backend.state.userByEmail("fay@example.org")!!.gender)
    }
}
