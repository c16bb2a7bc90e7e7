/*
 * Request body carrying only an action, which is "STOP" unless given.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StopConsumptionRequest(
    val action: String = "STOP"
)
