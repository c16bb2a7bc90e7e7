/*
 * Gift request for a new user given as GiftUser; userType defaults "NEW", type "GIFT".
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.user.GiftUser

@JsonClass(generateAdapter = true)
class GiftNewUserRequest(
    @Json(name = "product_id") val productId: Int,
    val user: GiftUser,
    @Json(name = "user_type") val userType: String = "NEW",
    val type: String = "GIFT",
)
