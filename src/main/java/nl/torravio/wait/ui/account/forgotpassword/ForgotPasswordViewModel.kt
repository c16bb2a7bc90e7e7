/*
 * Runs the repository reset on the IO dispatcher inside a LiveData and emits true after
 * resetPassword returns. If the call throws, nothing is emitted.
 */
package nl.torravio.wait.ui.account.forgotpassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import nl.torravio.wait.repositories.LoginRepository

class ForgotPasswordViewModel : ViewModel() {
    val loginRepository = LoginRepository.getInstance()
    fun resetPasswordRequest(email: String) = liveData(Dispatchers.IO) {
        loginRepository.resetPassword(email)
        emit(true)
    }

}
