/*
 * Holds an fcmToken and deviceID, which Moshi writes and reads under the keys fcm_token and
 * device_id.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportFCMRequest(
    @Json(name = "fcm_token")
    val fcmToken: String,

    @Json(name = "device_id")
    val deviceID: String,

)
