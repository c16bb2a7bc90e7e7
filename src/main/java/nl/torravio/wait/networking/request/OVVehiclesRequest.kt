/*
 * Request body pairing an integer vehicle id with a user location, serialized as vehicle_id and
 * user_location.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OVVehiclesRequest(
    @Json(name = "vehicle_id") val vehicleId: Int,
    @Json(name = "user_location") val userLocation: UserLocationRequest
)
