/*
 * Request body carrying an integer station id, serialized under public_transport_station_id.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OVStationSessionRequest(
    @Json(name = "public_transport_station_id") val publicTransportStationId: Int
)
