/*
 * Moshi model for a JSON object whose payload sits under "data".
 */
package nl.torravio.wait.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class DataWrapped<out T>(
    @Json(name = "data") val data: T
)
