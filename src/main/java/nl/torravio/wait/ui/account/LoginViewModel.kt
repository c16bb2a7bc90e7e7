package nl.torravio.wait.ui.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import nl.torravio.wait.repositories.LoginRepository

class LoginViewModel : ViewModel() {
    private val loginRepository = LoginRepository.getInstance()

    /**
     * Logs in with the given credentials and emits the result
     */
    fun login(email: String, password: String) = liveData(Dispatchers.IO) {
        // Runs on the IO dispatcher. Each login call returns a new LiveData that emits once.
        emit(loginRepository.login(email, password))
    }
}
