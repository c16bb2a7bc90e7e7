package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request to start a consumption, with the action "START"
 * and the type "EPUB" by default.
 */
@JsonClass(generateAdapter = true)
data class StartEpubConsumptionRequest(@Json(name = "epub_id") val epubId: Int,
                                   val action: String = "START",
                                   val type: String = "EPUB")
