/*
 * Request body holding lat and lng as Double and accuracy as Float, mapped to JSON by Moshi.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserLocationRequest(
    val lat: Double,
    val lng: Double,
    val accuracy: Float,
)
