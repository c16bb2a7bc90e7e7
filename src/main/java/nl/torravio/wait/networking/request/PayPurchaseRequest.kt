/*
 * Request body with a payment method, an optional issuer and a purchase id sent as
 * wait_purchase_id.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PayPurchaseRequest(
    val method: String,
    val issuer: String?,
    @Json(name = "wait_purchase_id")
    val waitPurchaseId: Int
)
