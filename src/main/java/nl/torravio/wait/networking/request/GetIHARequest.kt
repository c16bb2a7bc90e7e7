/*
 * Request body of type, category and location; maxResults, sent as max_results, defaults to 10.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetIHARequest(
    val type: String,
    val category: String,
    val location: UserLocationRequest,
    @Json(name = "max_results") val maxResults: Int = 10
)
