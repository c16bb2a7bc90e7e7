/*
 * Describes a wait session linked only to a surrounding. The six common session fields are handed
 * to the WaitSession constructor and overridden with their JSON names, and surroundingId is the
 * only field of its own.
 */
package nl.torravio.wait.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.surrounding.SurroundingPackage
import org.joda.time.DateTime

/**
 * Moshi pairs this class with WaitOVSessionJsonAdapter, whose options list and toJson must carry
 * the same seven keys.
 */
@JsonClass(generateAdapter = true)
class WaitOVSession(
  override val id: Int,
  @Json(name = "started_at") override val startedAt: DateTime,
  @Json(name = "session_ends_in_hours") override val sessionEndsInHours: Int,
  @Json(name = "anonymous_sessions_count") override val anonymousSessionsCount: Int?,
  @Json(name = "session_ping_timeout") override val sessionPingTimeout: Int,
  @Json(name = "surrounding_package") override val surroundingPackage: SurroundingPackage?,
  @Json(name = "surrounding_id") val surroundingId: Int
  ) : WaitSession(
    id = id,
    startedAt = startedAt,
    sessionEndsInHours = sessionEndsInHours,
    anonymousSessionsCount = anonymousSessionsCount,
    sessionPingTimeout = sessionPingTimeout,
    surroundingPackage = surroundingPackage
)
