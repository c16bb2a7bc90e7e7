/*
 * Request body naming a surrounding by id, with paid_by_surrounding defaulting to true.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaidSurroundingSessionRequest(
    val surrounding_id: Int,
    val paid_by_surrounding: Boolean = true
)
