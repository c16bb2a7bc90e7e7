package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

/**
 * Request to stop an audio book consumption, with the action "STOP"
 * and the type "AUDIOBOOK" by default.
 * @param [stoppedAt] Date and time when stopped (optional).
 * @param [action] Defaults to "STOP".
 * @param [type] Defaults to "AUDIOBOOK".
 */
@JsonClass(generateAdapter = true)
data class StopAudioBookConsumptionRequest(@Json(name = "stopped_at") val stoppedAt: DateTime? = null,
                                           val action: String = "STOP",
                                           val type: String = "AUDIOBOOK")
