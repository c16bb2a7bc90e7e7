/*
 * Request body carrying a journey number, serialized under the key journey_number.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InfoPlusTrainSessionRequest(
    @Json(name = "journey_number") val journeyNumber: String
)
