/*
 * Request body pairing a GPSRequest with a Float accuracy, mapped to JSON by Moshi.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SurroundingsRequest(
    val gps: GPSRequest,
    val accuracy: Float,
)
