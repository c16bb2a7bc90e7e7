/*
 * Stores and refreshes the user's sign-in state. Each sign-in path (email and password, tablet
 * registration, anonymous device, social provider, token refresh) sends a request through the
 * inherited api. When the response has a body, the AccessToken goes to saveToken, which writes it
 * to the "auth" Paper book, records the anonymous flag in the default book and identifies the user
 * on the main thread. The companion reads that stored state for static callers, and logout deletes
 * the token, posts LoggedOutEvent and clears both anonymous flags. A response without a body
 * becomes a ModelResult holding the error parsed from that response.
 */
package nl.torravio.wait.repositories

import android.os.Handler
import android.os.Looper
import com.bugsnag.android.Bugsnag
import com.smartlook.sdk.smartlook.SmartlookBase
import org.greenrobot.eventbus.EventBus
import app.state.LoggedOutEvent
import io.paperdb.Book
import io.paperdb.Paper
import nl.torravio.wait.managers.ContentCreditManager
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.SocialProvider
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.models.user.AccessToken
import nl.torravio.wait.models.user.WaitUserProfile
import nl.torravio.wait.networking.WaitNetworking
import nl.torravio.wait.networking.request.LoginRequest
import nl.torravio.wait.networking.request.PersonalizeSocialRequest
import nl.torravio.wait.networking.request.RefreshAuthRequest
import nl.torravio.wait.networking.request.RegisterAnonymousRequest
import nl.torravio.wait.networking.request.RegisterTabletRequest
import nl.torravio.wait.networking.request.ResetPasswordRequest
import nl.torravio.wait.networking.request.SocialLoginRequest
import app.net.results.ModelResult

class LoginRepository : BaseRepository() {
    companion object {
        /**
         * Volatile so the double-checked locking in getInstance never hands another thread a
         * partly published instance.
         */
        @Volatile
        private var sharedInstance: LoginRepository? = null

        /**
         * Java callers see this getter as sharedInstance().
         */
        @get:JvmName("sharedInstance")
        val instance: LoginRepository get() = getInstance()

        /**
         * Opens a Paper.book("auth") handle on each access; only the token lives in this book,
         * while the anonymous flags live in the default book.
         */
        @JvmStatic val authBook: Book
            get() {
                return Paper.book("auth")
            }

        @JvmStatic val accessToken: AccessToken?
            get() {
                // Checks contains first, so a missing token gives null instead of a read.
                return if (hasAccessToken.not()) null else authBook.read<AccessToken>("access_token")
            }

        val hasAccessToken: Boolean
            get() = authBook.contains("access_token")

        val isAnonAccount: Boolean
            get() {
                // Without a token this is false even if a stale flag remains; if the flag was
                // never written, the default false is returned, which the !! relies on.
                return if (hasAccessToken.not()) false
                else Paper.book().read("has_anon_account", false)!!
            }

        fun getInstance(): LoginRepository {
            // The outer check skips the lock once the instance exists; the inner check stops two
            // threads that both passed the outer check from each creating an instance.
            if (sharedInstance == null) synchronized(this) {
                if (sharedInstance == null) sharedInstance = LoginRepository()
            }
            return sharedInstance!!
        }

        @JvmStatic fun logout() {
            authBook.delete("access_token")
            // The token is deleted before the event is posted, so subscribers already see
            // hasAccessToken as false; the flags are reset after posting.
            EventBus.getDefault().post(LoggedOutEvent())

            Paper.book().apply {
                write("has_anon_account", false)
                write("did_anon_account", false)
            }
        }

        fun identifyUser() {
            val accessToken = accessToken ?: return
            // A token without a userID still sends an identifier, the literal string "null".
            val userID = accessToken.userID?.toString() ?: "null"
            Bugsnag.setUser(userID, null, null)
            SmartlookBase.setUserIdentifier(userID)
        }
    }

    // The stored account state, also read through the instance
    fun hasAccessToken() = Companion.hasAccessToken
    fun isAnonAccount() = Companion.isAnonAccount
    @JvmName("logoutUser") fun logout() = Companion.logout()

    val adRepository by lazy { AdRepository.getInstance() }
    val sessionManager by lazy { SessionManager.getInstance() }
    val contentCreditManager by lazy { ContentCreditManager.getInstance() }

    /** Asks the backend to mail a password reset link to this address. */
    suspend fun resetPassword(email: String) = api.resetPassword(ResetPasswordRequest(email))

    suspend fun getUserProfile(): ModelResult<WaitUserProfile> {
        val response = api.getUserProfile()
        // A null body is treated as failure and turned into the parsed error.
        val model = response.body() as WaitUserProfile?

        return when {
            model != null -> ModelResult(model)
            else -> ModelResult(error = WaitNetworking.parseError(response))
        }
    }

    fun saveToken(accessToken: AccessToken, isAnon: Boolean) {
        authBook.write("access_token", accessToken)

        when {
            isAnon -> Paper.book().write("has_anon_account", true)
            else -> Paper.book().write("has_anon_account", false)
        }

        // Posted to the main looper so identification runs on the main thread whatever thread the
        // caller is on; it reads the token written just above.
        Handler(Looper.getMainLooper()).post { identifyUser() }
    }

    suspend fun login(email: String, password: String): ModelResult<AccessToken> {
        val request = LoginRequest(username = email, password = password)
        val response = api.login(request)
        val model = response.body() as AccessToken?

        return when {
            model != null -> {
                saveToken(model, isAnon = false)
                ModelResult(model)
            }
            else -> ModelResult(error = WaitNetworking.parseError(response))
        }
    }

    suspend fun loginTablet(surroundingId: Int, deviceId: String): ModelResult<AccessToken> {
        val request = RegisterTabletRequest(surroundingId, deviceId)
        val response = api.registerTablet(request)
        val model = response.body() as AccessToken?

        return when {
            model != null -> {
                saveToken(model, isAnon = false)
                ModelResult(model)
            }
            else -> ModelResult(error = WaitNetworking.parseError(response))
        }
    }

    suspend fun refreshToken(): ModelResult<AccessToken> {
        // Refresh needs a stored token with a valid refresh token; otherwise it returns
        // WaitError.UNKNOWN without a network call.
        val accessToken = accessToken ?: return ModelResult(error = WaitError.UNKNOWN)
        if (!accessToken.hasValidRefreshToken()) return ModelResult(error = WaitError.UNKNOWN)
        val request = RefreshAuthRequest(accessToken.refreshToken)
        val response = api.refreshToken(request)
        val model = response.body() as AccessToken?

        return when {
            model != null -> {
                // Reuses the stored anonymous flag, so a refreshed anonymous session stays
                // anonymous.
                saveToken(model, isAnon = isAnonAccount)
                ModelResult(model)
            }
            else -> ModelResult(error = WaitNetworking.parseError(response))
        }
    }

    suspend fun registerAnon(deviceId: String): ModelResult<AccessToken> {
        val request = RegisterAnonymousRequest(deviceId)
        val response = api.registerAnonymous(request)
        val model = response.body() as AccessToken?

        return when {
            model != null -> {
                saveToken(model, isAnon = true)
                ModelResult(model)
            }
            else -> ModelResult(error = WaitNetworking.parseError(response))
        }
    }

    suspend fun socialLogin(accessToken: String, socialProvider: SocialProvider, editProfile: Boolean = false): ModelResult<AccessToken> {
        // With editProfile set, a PersonalizeSocialRequest is sent instead; either way the token
        // is saved as non-anonymous, which sets has_anon_account back to false.
        val response = when (editProfile) {
            false -> api.socialLogin(SocialLoginRequest(accessToken, socialProvider))
            else -> api.personalizeSocial(PersonalizeSocialRequest(accessToken, socialProvider))
        }

        val model = response.body() as AccessToken?

        return when {
            model != null -> {
                saveToken(model, isAnon = false)
                ModelResult(model)
            }
            else -> ModelResult(error = WaitNetworking.parseError(response))
        }
    }
}
