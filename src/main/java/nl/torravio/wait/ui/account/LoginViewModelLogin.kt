/*
 * Logs in with username and password through the view model's repository, then emits that single
 * result into the LiveData scope.
 */
package nl.torravio.wait.ui.account

import androidx.lifecycle.LiveDataScope
import app.net.results.ModelResult
import nl.torravio.wait.models.user.AccessToken

internal suspend fun LoginViewModel.loginFlow(
        scope: LiveDataScope<ModelResult<AccessToken>>,
        username: String,
        password: String
) {
    val result = repository.login(username, password)
    scope.emit(result)
}
