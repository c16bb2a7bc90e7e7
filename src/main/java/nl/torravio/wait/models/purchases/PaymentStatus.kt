package nl.torravio.wait.models.purchases

import com.squareup.moshi.JsonClass

/** Data structure which represents a payment status.
 * @param status Current status of the payment.
 */
@JsonClass(generateAdapter = true)
class PaymentStatus(val status: Boolean)
