/*
 * Keeps the user's content-credit balance and purchase lists in process-wide LiveData, refreshed
 * on request from the repository. Each update method fetches on an IO scope and assigns the result
 * on the main thread. The query methods read the last loaded value, so they return 0 or false
 * until a refresh has finished.
 */
package nl.torravio.wait.managers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.models.content_credits.ContentCreditPurchases
import nl.torravio.wait.repositories.ContentCreditsRepository

class ContentCreditManager {
    companion object {
        @Volatile
        private var instance: ContentCreditManager? = null
        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second null check stops two racing threads from each creating one.
         */
        fun getInstance(): ContentCreditManager =
            instance ?: synchronized(this) {
                instance ?: ContentCreditManager().also { instance = it }
            }
    }

    private val scope = CoroutineScope(Dispatchers.IO)
    private val repository = ContentCreditsRepository.getInstance()

    val balance = MutableLiveData(0)
    val purchases = MutableLiveData<ContentCreditPurchases?>(null)

    fun getCurrentBalance() = balance.value ?: 0
    fun currentBalance() = getCurrentBalance()
    /**
     * Returns the Boolean from hasPurchaseForContent, not a credit count.
     */
    fun getBalance(contentId: Int) = hasPurchaseForContent(contentId)
    val purchasesLiveData: LiveData<ContentCreditPurchases?> get() = purchases

    /**
     * A null purchases value becomes an empty list, so the answer is false. This method matches
     * contentableId in purchases, while hasPurchasedItem matches id in purchased.
     */
    fun hasPurchaseForContent(contentId: Int) = (purchases.value?.purchases
        ?: listOf()).find { it.contentableId == contentId } != null

    fun hasPurchasedItem(contentId: Int) = (purchases.value?.purchased
        ?: listOf()).find { it.id == contentId } != null

    fun updateBalance() {
        scope.launch {
            val balance = repository.getContentCreditsBalance().data
            // Null data leaves the previous value in place. The main-thread switch is needed
            // because LiveData.setValue must run on the main thread.
            if (balance != null) withContext(Dispatchers.Main) {
                // The qualified this is needed because the local balance shadows the property.
                this@ContentCreditManager.balance.value = balance.balance
            }
        }
    }

    fun updatePurchases() {
        scope.launch {
            val purchases = repository.getContentCreditPurchases().data
            if (purchases != null) withContext(Dispatchers.Main) {
                this@ContentCreditManager.purchases.value = purchases
            }
        }
    }
}
