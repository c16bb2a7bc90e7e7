/*
 * Loads the gift product once and looks up a gift recipient by email, both through the shared
 * payment repository. queryGiftUser cancels the previous lookup before starting a new one, so only
 * the latest email sets giftUser. product and user are aliases for the two LiveData.
 */
package nl.torravio.wait.ui.gift

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.models.purchases.Product
import nl.torravio.wait.models.user.GiftUser
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.repositories.PaymentRepository

class GiftViewModel : ViewModel() {
    val loginRepository = LoginRepository.getInstance()
    private val paymentRepository = PaymentRepository.getInstance()

    /**
     * Emits each product whose id equals the constant. If none matches, the LiveData never gets a
     * value and the click listener does nothing.
     */
    val giftProduct: LiveData<Product> = liveData(Dispatchers.IO) {
        paymentRepository.getProducts().data?.forEach { product ->
            if (product.id == 95457) {
                emit(product)
            }
        }
    }

    private val _giftUser = MutableLiveData<GiftUser>()
    val giftUser: LiveData<GiftUser> = _giftUser
    val product get() = giftProduct
    private var queryJob: Job? = null
    val user get() = giftUser

    fun setEmail(email: String) = queryGiftUser(email)

    fun queryGiftUser(email: String) {
        queryJob?.cancel()
        // A blank email clears the recipient without a network call.
        if (email.isBlank()) {
            _giftUser.value = null
        } else {
            queryJob = viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val giftUserResponse = paymentRepository.queryGiftUser(email)
                    val user = giftUserResponse.data
                    // LiveData.value must be set on the main thread. A result without a name
                    // counts as no match.
                    withContext(Dispatchers.Main) {
                        if (user?.name != null) {
                            _giftUser.value = user
                        } else {
                            _giftUser.value = null
                        }
                    }
                }
            }
        }
    }
}
