/*
 * Extends WaitSession with one required integer, surroundingId; WaitOVStationSessionJsonAdapter
 * maps it and the inherited fields to the snake_case keys named in the Json annotations.
 */
package nl.torravio.wait.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.surrounding.SurroundingPackage
import org.joda.time.DateTime

/**
 * Each inherited property is overridden, and the same values go to the WaitSession constructor, so
 * both views hold the same data.
 */
@JsonClass(generateAdapter = true)
class WaitOVStationSession(
    override val id: Int,
    @Json(name = "started_at") override val startedAt: DateTime,
    @Json(name = "session_ends_in_hours") override val sessionEndsInHours: Int,
    @Json(name = "anonymous_sessions_count") override val anonymousSessionsCount: Int?,
    @Json(name = "session_ping_timeout") override val sessionPingTimeout: Int,
    @Json(name = "surrounding_package") override val surroundingPackage: SurroundingPackage?,
    @Json(name = "surrounding_id") val surroundingId: Int
) : WaitSession(
    id, startedAt, sessionEndsInHours, anonymousSessionsCount, sessionPingTimeout, surroundingPackage
)
