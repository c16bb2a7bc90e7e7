/*
 * Signs in with a social provider token through the view model's repository, passing whether the
 * current account is anonymous, and emits the single result to the LiveData scope.
 */
package nl.torravio.wait.ui.account

import androidx.lifecycle.LiveDataScope
import app.net.results.ModelResult
import nl.torravio.wait.models.SocialProvider
import nl.torravio.wait.models.user.AccessToken
import nl.torravio.wait.repositories.LoginRepository

internal suspend fun LoginViewModel.socialLoginFlow(
        scope: LiveDataScope<ModelResult<AccessToken>>,
        token: String,
        provider: SocialProvider
) {
    LoginRepository.accessToken
    // This flag is read from LoginRepository itself, not from the view model's repository
    // instance.
    val isAnon = LoginRepository.isAnonAccount
    val result = repository.socialLogin(token, provider, isAnon)
    scope.emit(result)
}
