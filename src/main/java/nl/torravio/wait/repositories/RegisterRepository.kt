/*
 * Registers a user, then logs in with the same password so the caller gets an access token in one
 * suspending call. The personalize flag picks which endpoint receives the same five fields, and
 * both responses are read the same way. An empty registration response or a failed login becomes
 * an error NetResult.
 */
package nl.torravio.wait.repositories

import nl.torravio.wait.models.user.AccessToken
import nl.torravio.wait.networking.WaitNetworking
import nl.torravio.wait.networking.request.PersonalizeRegularRequest
import nl.torravio.wait.networking.request.RegisterRequest
import app.net.results.NetResult

class RegisterRepository : BaseRepository() {

    suspend fun register(
        name: String,
        email: String,
        password: String,
        passwordConfirmation: String,
        gender: String,
        personalize: Boolean
    ): NetResult<AccessToken> {
        val response = if (!personalize) {
            api.register(
                RegisterRequest(
                    name = name,
                    email = email,
                    password = password,
                    password_confirmation = passwordConfirmation,
                    gender = gender
                )
            )
        } else {
            api.personalizeRegular(
                PersonalizeRegularRequest(
                    name = name,
                    email = email,
                    password = password,
                    password_confirmation = passwordConfirmation,
                    gender = gender
                )
            )
        }

        val user = response.body()

        return if (user != null) {
            // The login uses the email returned by the server rather than the argument, together
            // with the password given here.
            val accessToken = LoginRepository.getInstance().login(user.email, password)
            // A token in the login result is returned as data; otherwise the login error's nested
            // netError is passed on, and it may be null.
            accessToken.data?.let { NetResult<AccessToken>(data = it) }
                ?: run { NetResult(error = accessToken.error?.netError) }
        } else {
            // An empty registration body turns the raw HTTP status code into a net error through
            // toNetError.
            NetResult(error = WaitNetworking.toNetError(response.raw().code))
        }
    }

    companion object {
        @Volatile
        var instance: RegisterRepository? = null
    }
}
