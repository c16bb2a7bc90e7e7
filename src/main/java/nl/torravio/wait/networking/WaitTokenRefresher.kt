/*
 * Refreshes the access token when OkHttp reports a 401 and returns the failed request with the new
 * bearer token, so OkHttp sends it again. Only requests that carried a bearer token, and are not
 * the token endpoint, qualify; the rest get null and the 401 is passed on.
 */
package nl.torravio.wait.networking

import kotlinx.coroutines.runBlocking
import nl.torravio.wait.models.user.AccessToken
import nl.torravio.wait.repositories.LoginRepository
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class WaitTokenRefresher : Authenticator {

    /**
     * header replaces any existing Authorization value, so the retried request carries only one.
     */
    private fun addAuthorization(request: Request, token: AccessToken): Request {
        return request.newBuilder()
            .header("Authorization", "Bearer ${token.accessToken}")
            .build()
    }

    private val loginRepository: LoginRepository by lazy {
        LoginRepository.getInstance()
    }

    override fun authenticate(route: Route?, response: Response): Request? {

        val token = LoginRepository.accessToken

        // Excluding oauth/token keeps a failed refresh call from triggering another refresh.
        if (response.request.header("Authorization")
                ?.startsWith("Bearer") == true
            && token != null
            && !response.request.url.toString().contains(
                    "oauth/token",
                    ignoreCase = true
                )
        ) {

        } else //not an authenticated request
            return null


        // Concurrent 401s wait here. A token that differs from the one read before the lock means
        // another thread already refreshed it, so no second refresh is made.
        synchronized(this) {
            val newAccessToken = LoginRepository.accessToken

            //token already refreshed by another request
            if (newAccessToken != null && newAccessToken != token) {
                return addAuthorization(response.request, newAccessToken)
            }


            // runBlocking holds the OkHttp thread until the refresh returns. A BAD_REQUEST reply
            // logs the user out, and any failure yields null.
            return runBlocking {
                try {
                    loginRepository.refreshToken().run {
                        data?.let {
                            addAuthorization(response.request, it)
                        }
                            ?: run {
                                if (error?.netError == WaitNetError.BAD_REQUEST)
                                    LoginRepository.logout()
                                null
                            }
                    }
                } catch (e: Exception) {
                    println("Error refreshing token: ${e.message}")
                    null
                }
            }
        }
    }
}
