/*
 * Runs a registration through the given repository and emits its one network result to the calling
 * LiveData.
 */
package nl.torravio.wait.ui.account

import androidx.lifecycle.LiveDataScope
import app.net.results.NetResult
import nl.torravio.wait.models.user.AccessToken
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.repositories.RegisterRepository

/**
 * Sends registration information to repository, to create an account if possible
 */
suspend fun LiveDataScope<NetResult<AccessToken>>.emitRegistration(
    repository: RegisterRepository,
    name: String,
    email: String,
    password: String,
    passwordConfirmation: String,
    gender: String,
) {
    // The anonymous-account status comes from the LoginRepository singleton, not from the
    // parameters, and is passed along to register.
    val isAnonymousAccount = LoginRepository.getInstance().isAnonAccount()
    val result = repository.register(
        name,
        email,
        password,
        passwordConfirmation,
        gender,
        isAnonymousAccount
    )
    // Exactly one result is emitted, successful or not.
    emit(result)
}
