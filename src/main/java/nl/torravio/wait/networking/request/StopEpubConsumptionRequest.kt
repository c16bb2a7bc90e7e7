/*
 * Stop request for EPUB reading; omitted fields default to no timestamp, "STOP" and "EPUB".
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
data class StopEpubConsumptionRequest(
    @Json(name = "stopped_at")
    val stoppedAt: DateTime? = null,
    val action: String = "STOP",
    val type: String = "EPUB"
)
