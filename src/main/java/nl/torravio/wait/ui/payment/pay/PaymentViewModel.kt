package nl.torravio.wait.ui.payment.pay

import androidx.lifecycle.ViewModel
import nl.torravio.wait.models.purchases.IdealIssuer
import nl.torravio.wait.models.purchases.Method
import nl.torravio.wait.models.purchases.Payment
import nl.torravio.wait.models.purchases.Product
import nl.torravio.wait.models.purchases.Purchase
import nl.torravio.wait.models.user.GiftUser
import nl.torravio.wait.repositories.PaymentRepository

/**
 * The pay flow's calls: the methods and iDEAL issuers to choose from (empty on failure), then the
 * purchase, its payment and the payment's status.
 */
class PaymentViewModel : ViewModel() {
    private val repository = PaymentRepository.getInstance()

    suspend fun getPaymentMethods(): List<Method> = repository.getPaymentMethods().data ?: emptyList()

    suspend fun getIdealIssuers(): List<IdealIssuer> = repository.getIdealIssuers().data ?: emptyList()

    /** A gift purchase when there is a recipient, otherwise a purchase for the user. */
    suspend fun purchase(product: Product, giftUser: GiftUser?): Purchase? =
        (if (giftUser != null) repository.purchaseGift(product, giftUser) else repository.purchaseSelf(product)).data

    suspend fun pay(purchase: Purchase, method: Method, issuer: IdealIssuer?): Payment? =
        repository.payPurchase(purchase, method, issuer).data

    /** Only a status the server confirms as paid counts as paid. */
    suspend fun isPaid(purchase: Purchase): Boolean = repository.getPaymentStatus(purchase).data?.status == true
}
