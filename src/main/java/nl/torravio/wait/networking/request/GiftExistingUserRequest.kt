/*
 * Gift request for an existing user by ids; userType defaults to "EXISTING" and type to "GIFT".
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GiftExistingUserRequest(
    @Json(name = "product_id") val productId: Int,
    @Json(name = "to_user_id") val toUserId: Int,
    @Json(name = "user_type") val userType: String = "EXISTING",
    val type: String = "GIFT",
)
