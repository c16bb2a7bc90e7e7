/*
 * Wraps the shared InfoRepository instance and returns the data of its FAQ result, which may be
 * null.
 */
package nl.torravio.wait.ui.faq

import androidx.lifecycle.ViewModel
import nl.torravio.wait.models.items.MenuItem
import nl.torravio.wait.repositories.InfoRepository

class FAQViewModel : ViewModel() {

    private val repository: InfoRepository

    init {
        repository = InfoRepository.getInstance()
    }

    suspend fun getFaq(): MenuItem? {
        return repository.getFAQ().data
    }
}
