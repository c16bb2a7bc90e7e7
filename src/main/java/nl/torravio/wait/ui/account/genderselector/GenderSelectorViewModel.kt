/*
 * Exposes the shared LoginRepository instance whose api GenderSelectorFragment uses to send the
 * gender request.
 */
package nl.torravio.wait.ui.account.genderselector

import androidx.lifecycle.ViewModel
import nl.torravio.wait.repositories.LoginRepository

class GenderSelectorViewModel : ViewModel() {

    val repository = LoginRepository.getInstance()

}
