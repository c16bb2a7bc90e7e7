/*
 * Request body carrying a public transport vehicle id as the property id.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OVSessionRequest(
    @Json(name = "public_transport_vehicle_id") val id: Int
)
