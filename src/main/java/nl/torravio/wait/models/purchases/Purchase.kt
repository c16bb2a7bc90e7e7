/*
 * Holds a purchase id read from the JSON key wait_purchase_id.
 */
package nl.torravio.wait.models.purchases

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Purchase(@Json(name = "wait_purchase_id") val purchaseId: Int)
