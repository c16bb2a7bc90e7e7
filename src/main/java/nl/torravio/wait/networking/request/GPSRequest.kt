/*
 * Moshi-serialized request body with lat and lng coordinates as doubles.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GPSRequest(
        val lat: Double,
        val lng: Double
)
