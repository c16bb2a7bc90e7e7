/*
 * Submits open form answers and fetches the contact questionnaire through api; callers share one
 * instance.
 */
package nl.torravio.wait.repositories

import app.net.results.NetResult
import nl.torravio.wait.models.questionnaire.OpenAnswer
import nl.torravio.wait.models.questionnaire.Questionnaire
import nl.torravio.wait.networking.WaitNetworking

class ContactRepository: BaseRepository() {


    suspend fun answerForm(openAnswers: ArrayList<OpenAnswer>): Boolean {
        // Each answer is keyed as "id_" plus its question id, so questionId 7 gives "id_7". If two
        // answers share a question id, toMap keeps the later one.
        val questionIdToAnswer = openAnswers.map { o -> Pair("id_${o.questionId}", o.answer) }.toMap()

        val response = api.answerForm(questionIdToAnswer)
        // Only a success flag comes back; the status code and error body are dropped.
        return if (response.isSuccessful) {
            true
        }else {
            false
        }
    }

    suspend fun getContact(): NetResult<Questionnaire> {
        val response = api.getContact()

        val body = response.body()
        // A missing body, whatever the status, becomes an error mapped from the HTTP status code.
        return if (body != null){
            NetResult(response.body()!!)
        } else {
            val netError = WaitNetworking.toNetError(response.raw().code)
            NetResult(error = netError)
        }
    }

    companion object {
        // For Singleton instantiation
        @Volatile
        private var instance: ContactRepository? = null

        fun getInstance()= instance ?: synchronized(this) {
            instance
                ?: nl.torravio.wait.repositories.ContactRepository().also { instance = it }
        }
    }
}
