/*
 * Wraps the payment calls of the inherited api in suspend functions, each of which awaits one
 * network response and turns it into a NetResult. Products, payment methods and iDEAL issuers are
 * fetched as lists. purchaseSelf or purchaseGift returns a Purchase, whose purchaseId then drives
 * payPurchase and getPaymentStatus. Every NetResult-returning method uses the same rule: a
 * non-null body becomes data, otherwise the HTTP status code is mapped to an error through
 * WaitNetworking. The companion object hands out one shared instance.
 */
package nl.torravio.wait.repositories

import app.net.results.NetResult
import nl.torravio.wait.models.purchases.IdealIssuer
import nl.torravio.wait.models.purchases.Method
import nl.torravio.wait.models.purchases.Payment
import nl.torravio.wait.models.purchases.PaymentStatus
import nl.torravio.wait.models.purchases.Product
import nl.torravio.wait.models.purchases.Purchase
import nl.torravio.wait.models.user.GiftUser
import nl.torravio.wait.networking.WaitNetworking
import nl.torravio.wait.networking.request.GiftExistingUserRequest
import nl.torravio.wait.networking.request.GiftNewUserRequest
import nl.torravio.wait.networking.request.PayPurchaseRequest
import nl.torravio.wait.networking.request.PurchaseSelfRequest
import nl.torravio.wait.networking.request.QueryGiftUserRequest

class PaymentRepository : BaseRepository() {

    suspend fun claimReward() : Boolean {
        // Only the success flag is kept; the body and status code are dropped, so a false result
        // does not say why the claim failed.
        return api.claimReward().isSuccessful
    }

    suspend fun getIdealIssuers() : NetResult<List<IdealIssuer>> {
        val response = api.getIdealIssuers()
        // A null body takes the error branch even when the status code is 2xx, and toNetError then
        // receives that success code.
        return response.body()?.let { success -> NetResult(data = success) }
            ?: run {
                val netError = WaitNetworking.toNetError(response.code())
                NetResult(error = netError)
            }
    }

    suspend fun getPaymentMethods() : NetResult<List<Method>> {
        val response = api.getPaymentMethods()
        return response.body()?.let { success -> NetResult(data = success) }
            ?: run {
                val netError = WaitNetworking.toNetError(response.code())
                NetResult(error = netError)
            }
    }

    suspend fun getPaymentStatus(purchase: Purchase) : NetResult<PaymentStatus> {
        val response = api.paymentStatus(purchase.purchaseId)
        return response.body()?.let { success -> NetResult(data = success) }
                ?: run {
                    val netError = WaitNetworking.toNetError(response.code())
                    NetResult(error = netError)
                }
    }

    suspend fun getProducts() : NetResult<List<Product>> {
        val response = api.getProducts()
        return response.body()?.let { success -> NetResult(data = success) }
                ?: run {
                    val netError = WaitNetworking.toNetError(response.code())
                    NetResult(error = netError)
                }
    }

    suspend fun payPurchase(
        purchase: Purchase,
        method: Method,
        idealIssuer: IdealIssuer?
    ) : NetResult<Payment> {
        // Arguments go in the order method id, issuer id, purchase id; a null idealIssuer sends a
        // null issuer id.
        val purchaseRequest = PayPurchaseRequest(
            method.id,
            idealIssuer?.id,
            purchase.purchaseId
        )
        val response = api.payPurchase(purchaseRequest)
        return response.body()?.let { success -> NetResult(data = success) }
                ?: run {
                    val netError = WaitNetworking.toNetError(response.code())
                    NetResult(error = netError)
                }
    }

    suspend fun purchaseGift(
        product: Product,
        giftUser: GiftUser
    ) : NetResult<Purchase> {
        // An id of -1 marks a recipient without an existing account
        val response = if (giftUser.id != -1) {
            // An existing recipient is sent by id alone, so a GiftUser with id 42 produces
            // GiftExistingUserRequest(product.id, 42).
            val giftExistingUserRequest = GiftExistingUserRequest(product.id, giftUser.id)
            api.purchaseGiftExistingUser(giftExistingUserRequest)
        } else {
            // Unlike the existing-user branch, this request carries the whole GiftUser object
            // instead of an id.
            val giftNewUserRequest = GiftNewUserRequest(product.id, giftUser)
            api.purchaseGiftNewUser(giftNewUserRequest)
        }
        return response.body()?.let { success -> NetResult(data = success) }
            ?: run {
                val netError = WaitNetworking.toNetError(response.code())
                NetResult(error = netError)
            }
    }

    suspend fun purchaseSelf(
        product: Product
    ) : NetResult<Purchase> {
        val purchaseSelfRequest = PurchaseSelfRequest(product.id)
        val response = api.purchaseSelf(purchaseSelfRequest)
        return response.body()?.let { success -> NetResult(data = success) }
                ?: run {
                    val netError = WaitNetworking.toNetError(response.code())
                    NetResult(error = netError)
                }
    }

    suspend fun queryGiftUser(
        email: String
    ) : NetResult<GiftUser> {
        // The email travels inside a request body, and the GiftUser it returns has the shape that
        // purchaseGift takes.
        val queryGiftUserRequest = QueryGiftUserRequest(email)
        val response = api.queryGiftUser(queryGiftUserRequest)
        return response.body()?.let { success -> NetResult(data = success) }
            ?: run {
                val netError = WaitNetworking.toNetError(response.code())
                NetResult(error = netError)
            }
    }

    companion object {

        @Volatile private var instance: PaymentRepository? = null

        fun getInstance(): PaymentRepository {
            // The unlocked read handles the common case. The second null check inside synchronized
            // stops two threads that both saw null from each building a repository.
            return instance ?: synchronized(this) {
                instance ?: PaymentRepository()
                        .also { instance = it }
            }
        }
    }
}
