package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request to start a consumption, with the action "START"
 * and the type "LITERATURE" by default.
 */
@JsonClass(generateAdapter = true)
data class StartConsumptionRequest(@Json(name = "iteration_id") val iterationId: Int,
                                   val action: String = "START",
                                   val type: String = "LITERATURE")
