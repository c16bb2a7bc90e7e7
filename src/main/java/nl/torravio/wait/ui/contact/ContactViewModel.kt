package nl.torravio.wait.ui.contact

import androidx.lifecycle.ViewModel
import nl.torravio.wait.models.questionnaire.Questionnaire
import nl.torravio.wait.repositories.ContactRepository

class ContactViewModel : ViewModel() {

    private val repository = ContactRepository.getInstance()

    /**
     * Suspends, so it must be called from a coroutine.
     */
    suspend fun getContact(): Questionnaire {
        // Only the data payload of the result is returned.
        return repository.getContact().data
    }
}
