/*
 * Holds whether a subscription exists and its optional end time, read from the has_subscription
 * and valid_until keys.
 */
package nl.torravio.wait.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
data class WaitSubscription(
        @Json(name = "has_subscription") val hasSubscription: Boolean,
        @Json(name = "valid_until") val validUntil: DateTime?)
