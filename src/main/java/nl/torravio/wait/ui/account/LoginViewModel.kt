package nl.torravio.wait.ui.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import nl.torravio.wait.models.SocialProvider
import nl.torravio.wait.repositories.LoginRepository

class LoginViewModel : ViewModel() {
    val repository = LoginRepository.getInstance()

    /**
     * Logs in with the given credentials and emits the result
     */
    fun login(email: String, password: String) = liveData(Dispatchers.IO) {
        // Runs on the IO dispatcher. Each login call returns a new LiveData that emits once.
        loginFlow(this, email, password)
    }

    /**
     * Logs in with a token handed out by a sign-in service (Facebook or Google) and emits the result
     */
    fun socialLogin(token: String, provider: SocialProvider) = liveData(Dispatchers.IO) {
        socialLoginFlow(this, token, provider)
    }
}
