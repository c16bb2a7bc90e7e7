/*
 * Request body with a name, email, surrounding id and an optional comment, with no defaults.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SurroundingAmbassadorRequest(
    @Json(name = "name")
    val name: String,
    @Json(name = "email")
    val email: String,
    @Json(name = "surrounding_id")
    val surroundingId: Int,
    @Json(name = "comment")
    val comment: String?
)
