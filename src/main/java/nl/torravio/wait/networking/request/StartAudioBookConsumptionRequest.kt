/*
 * Carries an audiobook id, mapped to the key audiobook_id, with action and type defaulting to
 * START and AUDIOBOOK.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StartAudioBookConsumptionRequest(
    @Json(name = "audiobook_id")
    val audioBookId: Int,

    val action: String = "START",

    val type: String = "AUDIOBOOK",

)
