/*
 * Holds the register screen's gender choices and passes registration on to one shared
 * RegisterRepository, adding whether the current login is anonymous.
 */
package nl.torravio.wait.ui.account

import androidx.lifecycle.ViewModel
import app.net.results.NetResult
import nl.torravio.wait.models.user.AccessToken
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.repositories.RegisterRepository

class RegisterViewModel : ViewModel() {
    val repository: RegisterRepository

    val genders = listOf("M", "F", "X")

    init {
        // The second null check inside synchronized stops two view models created at the same time
        // from each building a repository.
        repository = RegisterRepository.instance ?: synchronized(RegisterRepository) {
            RegisterRepository.instance ?: RegisterRepository().also { RegisterRepository.instance = it }
        }
    }

    suspend fun register(name: String, email: String, password: String, passwordRepeat: String, gender: String): NetResult<AccessToken> {
        return repository.register(name, email, password, passwordRepeat, gender, LoginRepository.getInstance().isAnonAccount())
    }
}
