/*
 * Describes a wait session linked to a surrounding and a train. The six shared session fields are
 * passed up to the WaitSession constructor and overridden here with their JSON names.
 * surroundingId and trainId belong only to this class.
 */
package nl.torravio.wait.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.surrounding.SurroundingPackage
import org.joda.time.DateTime

/**
 * Moshi pairs this class with WaitKV6TrainSessionJsonAdapter, so the train_id key must match that
 * adapter's options list and its toJson.
 */
@JsonClass(generateAdapter = true)
class WaitKV6TrainSession(
  override val id: Int,
  @Json(name = "started_at") override val startedAt: DateTime,
  @Json(name = "session_ends_in_hours") override val sessionEndsInHours: Int,
  @Json(name = "anonymous_sessions_count") override val anonymousSessionsCount: Int?,
  @Json(name = "session_ping_timeout") override val sessionPingTimeout: Int,
  @Json(name = "surrounding_package") override val surroundingPackage: SurroundingPackage?,
  @Json(name = "surrounding_id") val surroundingId: Int,
  @Json(name = "train_id") val trainId: Int
  ) : WaitSession(
    id = id,
    startedAt = startedAt,
    sessionEndsInHours = sessionEndsInHours,
    anonymousSessionsCount = anonymousSessionsCount,
    sessionPingTimeout = sessionPingTimeout,
    surroundingPackage = surroundingPackage
)
