/*
 * Models a session that adds a tablet-ads flag and GPS surrounding data to the six shared fields
 * it passes to WaitSession, with JSON keys set by the @Json names.
 */
package nl.torravio.wait.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.surrounding.SurroundingGPS
import nl.torravio.wait.models.surrounding.SurroundingPackage
import org.joda.time.DateTime

/**
 * Declared open so other types can extend it; surroundingGps and allowTabletAds are required,
 * while anonymousSessionsCount and surroundingPackage may be null.
 */
@JsonClass(generateAdapter = true)
open class WaitGPSSession(
    override val id: Int,
    @Json(name = "started_at") override val startedAt: DateTime,
    @Json(name = "session_ends_in_hours") override val sessionEndsInHours: Int,
    @Json(name = "anonymous_sessions_count") override val anonymousSessionsCount: Int?,
    @Json(name = "session_ping_timeout") override val sessionPingTimeout: Int,
    @Json(name = "surrounding_package") override val surroundingPackage: SurroundingPackage?,
    @Json(name = "allow_tablet_ads") val allowTabletAds: Boolean,
    @Json(name = "surrounding_gps") val surroundingGps: SurroundingGPS
): WaitSession(
    id = id,
    startedAt = startedAt,
    sessionEndsInHours = sessionEndsInHours,
    anonymousSessionsCount = anonymousSessionsCount,
    sessionPingTimeout = sessionPingTimeout,
    surroundingPackage = surroundingPackage
)
