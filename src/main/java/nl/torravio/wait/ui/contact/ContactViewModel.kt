/*
 * Thin view model that passes contact calls to the shared ContactRepository instance. getContact
 * unwraps the questionnaire from the response's data, and sendAnswers forwards the answers.
 */
package nl.torravio.wait.ui.contact

import nl.torravio.wait.models.questionnaire.OpenAnswer
import androidx.lifecycle.ViewModel
import nl.torravio.wait.models.questionnaire.Questionnaire
import nl.torravio.wait.repositories.ContactRepository

class ContactViewModel : ViewModel() {

    private val repository = ContactRepository.getInstance()

    /**
     * Null when the repository response carries no data.
     */
    suspend fun getContact(): Questionnaire? {
        return repository.getContact().data
    }

    /**
     * Sends the answers of the questionnaire; true when the backend took them.
     */
    suspend fun sendAnswers(answers: List<OpenAnswer>): Boolean {
        return repository.answerForm(ArrayList(answers))
    }
}
