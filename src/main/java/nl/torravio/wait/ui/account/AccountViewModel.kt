/*
 * Account screen state: the shared login repository, plus the screen title as a string resource id
 * that observers receive right away, since the value is set when the LiveData is created.
 */
package nl.torravio.wait.ui.account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import nl.torravio.wait.R
import nl.torravio.wait.repositories.LoginRepository

class AccountViewModel : ViewModel() {
    val repository = LoginRepository.getInstance()

    val title = MutableLiveData<Int>().apply {
        value = R.string.title_account
    }
}
