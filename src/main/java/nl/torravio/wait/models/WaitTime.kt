/*
 * Holds a consumable time balance and an optional subscription, and uses them to decide whether
 * consumption is allowed and when it ends.
 */
package nl.torravio.wait.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
data class WaitTime(
        val subscription: WaitSubscription?,
        @Json(name = "rewarded_seconds") var rewardedSeconds: Int,
        @Json(name = "consumed_seconds") var consumedSeconds: Int,
        @Json(name = "remaining_seconds") var remainingSeconds: Int,
        var percentage: String
) {
    /**
     * Start of consumption
     */
    @Transient
    val start = DateTime()

    /**
     * Indicate whether time can be consumed
     */
    fun canConsume(): Boolean {
        // A subscription flagged active with a non-null end date wins outright and skips the
        // percentage check.
        val validUntil = subscription?.validUntil
        if (validUntil != null && subscription?.hasSubscription == true) {
            println("Can consume until $validUntil")
            return true
        }
        // Text that does not parse, such as "" or "n/a", counts as 0; "12.5" allows consumption,
        // and "0" does not.
        val percentage = this.percentage.toFloatOrNull() ?: 0F
        return percentage > 0F
    }

    /**
     * Get the deadline when the time ends.
     */
    fun getDeadline(): DateTime? {
        // A subscription end date takes priority even when hasSubscription is false.
        val validUntil = subscription?.validUntil
        return when {
            validUntil != null -> {
                validUntil
            }
            this.remainingSeconds > 0 -> {
                // For example, a remainingSeconds of 30 gives start plus 31 seconds.
                start.plusSeconds(this.remainingSeconds + 1)
            }
            else -> {
                null
            }
        }
    }
}
