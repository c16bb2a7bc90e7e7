/*
 * Tablet registration data. surrounding_id and device_id are required, while app_version and
 * platform default to fixed strings when they are omitted from JSON.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterTabletRequest (
        @Json(name = "surrounding_id") val surroundingId: Int,
        @Json(name = "device_id") val deviceId: String,
        @Json(name = "app_version") val appVersion: String = "2023.4.0",
        val platform: String = "ANDROID"
)
