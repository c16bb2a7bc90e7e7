/*
 * Request body carrying an integer train id, serialized under train_id.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KV6TrainSessionRequest(
    @Json(name = "train_id") val trainId: Int
)
