/*
 * Turns four content-credit API calls into ModelResult values, reaching the network through the
 * `api` inherited from BaseRepository. Each method suspends on its call, then returns the response
 * body as data when it is non-null, or an error built by WaitNetworking.parseError from the same
 * response. Callers share one lazily created instance obtained through getInstance.
 */
package nl.torravio.wait.repositories

import app.net.results.ModelResult
import nl.torravio.wait.models.PaginatedModel
import nl.torravio.wait.models.content_credits.ContentCreditPurchases
import nl.torravio.wait.models.content_credits.ContentCreditsBalance
import nl.torravio.wait.models.content_credits.HistoricContentCreditPurchase
import nl.torravio.wait.networking.WaitNetworking
import okhttp3.ResponseBody

class ContentCreditsRepository : BaseRepository() {

    companion object {
        @Volatile private var instance: ContentCreditsRepository? = null

        fun getInstance(): ContentCreditsRepository {
            // The first null check runs without a lock; the second, inside synchronized, keeps two
            // threads that both saw null from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: ContentCreditsRepository().also { instance = it }
            }
        }
    }

    suspend fun getContentCreditsBalance(): ModelResult<ContentCreditsBalance> {
        val response = api.getContentCreditsBalance()
        // A null body, not the HTTP status, is what selects the error branch; the three methods
        // below follow the same pattern.
        return response.body()?.let { ModelResult(data = it) }
            ?: ModelResult(error = WaitNetworking.parseError(response))
    }

    suspend fun getContentCreditPurchases(): ModelResult<ContentCreditPurchases> {
        val response = api.getContentCreditPurchases()
        return response.body()?.let { ModelResult(data = it) }
            ?: ModelResult(error = WaitNetworking.parseError(response))
    }

    suspend fun getContentCreditPurchasesHistory(page: Int): ModelResult<PaginatedModel<HistoricContentCreditPurchase>> {
        val response = api.getContentCreditPurchasesHistory(page)
        return response.body()?.let { ModelResult(data = it) }
            ?: ModelResult(error = WaitNetworking.parseError(response))
    }

    suspend fun claimContentCreditReward(): ModelResult<ResponseBody> {
        val response = api.claimContentCreditReward()
        return response.body()?.let { ModelResult(data = it) }
            ?: ModelResult(error = WaitNetworking.parseError(response))
    }
}
