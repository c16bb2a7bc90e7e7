package nl.torravio.wait.ui.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.net.results.NetResult
import kotlinx.coroutines.Dispatchers
import nl.torravio.wait.models.user.AccessToken
import nl.torravio.wait.repositories.RegisterRepository

class RegisterViewModel : ViewModel() {
    val repository: RegisterRepository

    /**
     * Order matters: the gender control's position indexes this list.
     */
    val genders = listOf("M", "F", "X")

    init {
        // The shared repository (created once, under its lock).
        repository = RegisterRepository.instance
    }

    /**
     * The password is sent as its own confirmation: the form has already checked the repeat.
     */
    fun register(name: String, email: String, password: String, gender: String): LiveData<NetResult<AccessToken>> =
        liveData(Dispatchers.IO) {
            emitRegistration(repository, name, email, password, password, gender)
        }
}
