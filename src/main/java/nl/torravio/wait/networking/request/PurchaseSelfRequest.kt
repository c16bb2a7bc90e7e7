/*
 * Body with a product id sent as product_id and a type defaulting to SELF.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PurchaseSelfRequest(
    @Json(name = "product_id") val productId: Int,
    val type: String = "SELF"
)
