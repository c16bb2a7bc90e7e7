/*
 * Models a wait session tied to an InfoPlus train, read from snake_case JSON keys. The six shared
 * properties go up to WaitSession, while surroundingId, infoplusTrainId and
 * infoplusTrainJourneyNumber belong to this type alone.
 */
package nl.torravio.wait.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import nl.torravio.wait.models.surrounding.SurroundingPackage

import org.joda.time.DateTime

/**
 * infoplusTrainJourneyNumber is a String, not an Int like infoplusTrainId; only
 * anonymousSessionsCount and surroundingPackage may be null or absent in the JSON.
 */
@JsonClass(generateAdapter = true)
class WaitInfoPlusTrainSession(
    override val id: Int,
    @Json(name = "started_at") override val startedAt: DateTime,
    @Json(name = "session_ends_in_hours") override val sessionEndsInHours: Int,
    @Json(name = "anonymous_sessions_count") override val anonymousSessionsCount: Int?,
    @Json(name = "session_ping_timeout") override val sessionPingTimeout: Int,
    @Json(name = "surrounding_package") override val surroundingPackage: SurroundingPackage?,
    @Json(name = "surrounding_id") val surroundingId: Int,
    @Json(name = "infoplus_train_id") val infoplusTrainId: Int,
    @Json(name = "infoplus_train_journey_number") val infoplusTrainJourneyNumber: String
) : WaitSession(
    id = id,
    startedAt = startedAt,
    sessionEndsInHours = sessionEndsInHours,
    anonymousSessionsCount = anonymousSessionsCount,
    sessionPingTimeout = sessionPingTimeout,
    surroundingPackage = surroundingPackage
)
