/*
 * Extends WaitSession with lifetime and validity figures, and turns them into a live countdown
 * from the moment this object is created.
 */
package nl.torravio.wait.models

import android.content.Context
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.surrounding.SurroundingPackage
import nl.torravio.wait.util.WaitUtil
import org.joda.time.DateTime
import org.joda.time.Minutes

@JsonClass(generateAdapter = true)
class WaitQRSession(
    override val id: Int,
    @Json(name = "started_at") override val startedAt: DateTime,
    @Json(name = "session_ends_in_hours") override val sessionEndsInHours: Int,
    @Json(name = "anonymous_sessions_count") override val anonymousSessionsCount: Int?,
    @Json(name = "session_ping_timeout") override val sessionPingTimeout: Int,
    @Json(name = "surrounding_package") override val surroundingPackage: SurroundingPackage?,
    @Json(name = "session_lifetime_in_minutes") val sessionLifetimeInMinutes: Int,
    @Json(name = "validity_in_hours") val validityInHours: Int?,
    @Json(name = "validity_in_hours_left") val validityInHoursLeft: Int?,
    @Json(name = "validity_in_minutes_left") val validityInMinutesLeft: Int?
) : WaitSession(
    id, startedAt, sessionEndsInHours, anonymousSessionsCount, sessionPingTimeout, surroundingPackage
) {
    /**
     * Set at construction rather than from JSON, so the countdown starts when the response is
     * parsed and is never serialized.
     */
    val startTime: DateTime = DateTime.now()

    /**
     * Example: with lifetime 60 and validityInMinutesLeft 45, after 10.5 minutes this gives
     * min(60,45) - 10 = 35. minutesBetween counts whole minutes, and the result goes negative once
     * the cap is passed.
     */
    fun getMinutesLeftRT(): Int {
        val maxMinutes: Int = validityInMinutesLeft?.let {
            Math.min(sessionLifetimeInMinutes, it)
        } ?: sessionLifetimeInMinutes

        return maxMinutes - Minutes.minutesBetween(startTime, DateTime.now()).minutes
    }

    fun getValidityInHoursLeftString(context: Context): String =
        validityInMinutesLeft?.let {
            // Formats validityInMinutesLeft, not the hour fields; when that value is null the
            // result is an empty string.
            WaitUtil.getTimeLeftString(context, it.toLong(), true)
        } ?: ""
}
