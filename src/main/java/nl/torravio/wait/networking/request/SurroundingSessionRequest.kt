/*
 * Request body with one required Int, surrounding_id, mapped to JSON by Moshi.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SurroundingSessionRequest(
    val surrounding_id: Int
)
