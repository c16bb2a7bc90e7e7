/*
 * Holds one device identifier, which is written to JSON under the key device_id.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterAnonymousRequest (
        @Json(name = "device_id") val deviceId: String
)
