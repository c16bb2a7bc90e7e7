/*
 * Moshi-serialized request body whose only field, tripId, is written as trip_id.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GTFSVehicleSessionRequest (
        @Json(name = "trip_id")
        val tripId: String
)
