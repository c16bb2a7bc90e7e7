/*
 * Moshi-serialized request body whose only field, stopId, is written as stop_id.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GTFSStopSessionRequest (
        @Json(name = "stop_id")
        val stopId: String
)
