/*
 * Describes a content-credits session parsed from JSON: Moshi maps the snake_case keys onto these
 * properties through a generated adapter. The shared session fields are overridden here and also
 * passed up to WaitSession, while balance and the content fields exist only in this class.
 */
package nl.torravio.wait.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.surrounding.SurroundingPackage
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
open class WaitContentCreditsSession(
        override val id: Int,
        @Json(name = "started_at") override val startedAt: DateTime,
        @Json(name = "session_ends_in_hours") override val sessionEndsInHours: Int,
        @Json(name = "anonymous_sessions_count") override val anonymousSessionsCount: Int?,
        @Json(name = "session_ping_timeout") override val sessionPingTimeout: Int,
        @Json(name = "surrounding_package") override val surroundingPackage: SurroundingPackage?,

        @Json(name = "balance") val balance: Int,
        @Json(name = "content_credit_surrounding_id") val contentCreditSurroundingId: Int,
        @Json(name = "content_type") val contentType: String,
        @Json(name = "content_id") val contentId: Int
) : WaitSession(id, startedAt, sessionEndsInHours, anonymousSessionsCount, sessionPingTimeout, surroundingPackage)
