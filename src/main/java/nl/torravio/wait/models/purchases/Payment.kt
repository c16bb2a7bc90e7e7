package nl.torravio.wait.models.purchases

import com.squareup.moshi.JsonClass

/** Data structure which represents a payment
 * @param paymentUrl Url where the user can continue to pay
 */
@JsonClass(generateAdapter = true)
data class Payment(val paymentUrl: String)
