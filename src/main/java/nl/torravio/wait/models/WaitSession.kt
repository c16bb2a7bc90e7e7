/*
 * Holds the session fields common to WaitOVStationSession and WaitQRSession, which override every
 * property and pass the same values up. The Json annotations give the snake_case keys.
 */
package nl.torravio.wait.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.surrounding.SurroundingPackage
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
open class WaitSession(
    open val id: Int,
    @Json(name = "started_at") open val startedAt: DateTime,
    @Json(name = "session_ends_in_hours") open val sessionEndsInHours: Int,
    @Json(name = "anonymous_sessions_count") open val anonymousSessionsCount: Int?,
    @Json(name = "session_ping_timeout") open val sessionPingTimeout: Int,
    @Json(name = "surrounding_package") open val surroundingPackage: SurroundingPackage?
)
