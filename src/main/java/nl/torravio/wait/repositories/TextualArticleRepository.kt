/*
 * Fetches article access details and paginated article lists from the API. Each reply is wrapped
 * in a ModelResult that holds either the body or an error parsed from the response. One shared
 * instance is created lazily by getInstance, and the instance property reaches it through the JVM
 * getter name sharedInstance.
 */
package nl.torravio.wait.repositories

import nl.torravio.wait.models.PaginatedModel
import nl.torravio.wait.models.articles.TextualArticle
import nl.torravio.wait.models.articles.TextualArticleAccess
import nl.torravio.wait.networking.WaitNetworking
import app.net.results.ModelResult

class TextualArticleRepository : BaseRepository() {

    suspend fun getArticleAccess(id: Int): ModelResult<TextualArticleAccess> {
        val response = api.getTextualArticleAccess(id)
        val model = response.body()

        // A null body, as with a non-2xx reply, means the error is read from the response by
        // parseError instead.
        return if (model != null) {
            ModelResult(model)
        } else {
            val responseError = WaitNetworking.parseError(response)
            ModelResult(error = responseError)
        }
    }

    suspend fun getArticles(id: Int): ModelResult<PaginatedModel<TextualArticle>> {
        val response = api.getTextualArticles(id)
        val model = response.body()

        return if (model != null) {
            ModelResult(model)
        } else {
            val responseError = WaitNetworking.parseError(response)
            ModelResult(error = responseError)
        }
    }

    companion object {
        @Volatile
        private var sharedInstance: TextualArticleRepository? = null

        /**
         * Double-checked locking on the volatile field, so concurrent first callers still end up
         * sharing one repository.
         */
        fun getInstance(): TextualArticleRepository = sharedInstance ?: synchronized(this) {
            sharedInstance ?: TextualArticleRepository().also { sharedInstance = it }
        }

        /**
         * Java callers see this getter as sharedInstance().
         */
        @get:JvmName("sharedInstance")
        val instance: TextualArticleRepository get() = getInstance()
    }
}
