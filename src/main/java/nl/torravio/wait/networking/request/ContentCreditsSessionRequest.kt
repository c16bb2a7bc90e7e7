/*
 * Moshi-serialized request body carrying a required type string and an optional, nullable
 * iteration_id.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentCreditsSessionRequest(
    @Json(name = "type")
    val type: String,
    @Json(name = "iteration_id")
    val iterationId: Int?
)
