/*
 * Converts WaitTime to and from JSON. fromJson reads the five keys in any order into nullable
 * locals and hands the nested subscription object to the WaitSubscription adapter from Moshi. It
 * then builds the WaitTime and fails if any of the four required values was absent. toJson writes
 * the five keys back in the options order. The WaitTime constructor runs inside fromJson, so a
 * parsed object's start is the moment of parsing; start itself is neither read nor written.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class WaitTimeJsonAdapter(moshi: Moshi) : JsonAdapter<WaitTime>() {
    /**
     * The branch numbers 0 to 4 in fromJson are indexes into this list, so its order and those
     * branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "subscription", "rewarded_seconds", "consumed_seconds", "remaining_seconds",
            "percentage")

    /**
     * Fetched once from the Moshi instance; a missing or null subscription key leaves subscription
     * null without error.
     */
    private val nullableWaitSubscriptionAdapter:
            JsonAdapter<WaitSubscription?> = moshi.adapter<WaitSubscription?>(
            WaitSubscription::class.java, emptySet(), "subscription")

    /**
     * Shared by all three second counts; "rewardedSeconds" is only the label passed to the lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            emptySet(), "rewardedSeconds")

    /**
     * percentage stays text here; WaitTime.canConsume parses it into a number later.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "percentage")

    override fun toString(): String {
        // 30 is the exact result length: 21 for the prefix, 8 for WaitTime and 1 for the
        // parenthesis.
        return StringBuilder(30).apply {
            append("GeneratedJsonAdapter(").append("WaitTime").append(')')
        }.toString()
    }

    override fun fromJson(reader: JsonReader): WaitTime {
        var subscription: WaitSubscription? = null
        var rewardedSeconds: Int? = null
        var consumedSeconds: Int? = null
        var remainingSeconds: Int? = null
        var percentage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The delegate consumes the whole nested object, so the loop resumes at the next
                // key of the outer object.
                0 -> subscription = nullableWaitSubscriptionAdapter.fromJson(reader)
                1 -> {
                    rewardedSeconds =
                            intAdapter.fromJson(reader)
                    // An explicit null for a count is an error even though the key is present.
                    if (rewardedSeconds == null) {
                        throw unexpectedNull("rewardedSeconds",
                                "rewarded_seconds", reader)
                    }
                }
                2 -> {
                    consumedSeconds =
                            intAdapter.fromJson(reader)
                    if (consumedSeconds == null) {
                        throw unexpectedNull("consumedSeconds",
                                "consumed_seconds", reader)
                    }
                }
                3 -> {
                    remainingSeconds =
                            intAdapter.fromJson(reader)
                    if (remainingSeconds == null) {
                        throw unexpectedNull("remainingSeconds",
                                "remaining_seconds", reader)
                    }
                }
                4 -> {
                    // Any text is accepted here, including non-numeric text, which canConsume
                    // later counts as 0.
                    percentage = stringAdapter.fromJson(reader)
                    if (percentage == null) {
                        throw unexpectedNull("percentage",
                                "percentage", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value lets extra keys pass without failing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are positional and must follow the WaitTime constructor order: subscription,
        // the three counts, then percentage.
        var result =
                WaitTime(
                        subscription,
                        if (rewardedSeconds != null) rewardedSeconds else
                            throw missingProperty("rewardedSeconds",
                                    "rewarded_seconds", reader),
                        if (consumedSeconds != null) consumedSeconds else
                            throw missingProperty("consumedSeconds",
                                    "consumed_seconds", reader),
                        if (remainingSeconds != null) remainingSeconds else
                            throw missingProperty("remainingSeconds",
                                    "remaining_seconds", reader),
                        if (percentage != null) percentage else
                            throw missingProperty("percentage", "percentage",
                                    reader))

        return result
    }

    override fun toJson(writer: JsonWriter, value_: WaitTime?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Reading this output back with fromJson gives equal counts and percentage, but start is
        // reset to the time of reading.
        writer.beginObject()
        writer.name("subscription")
        nullableWaitSubscriptionAdapter.toJson(writer, value_.subscription)
        writer.name("rewarded_seconds")
        intAdapter.toJson(writer, value_.rewardedSeconds)
        writer.name("consumed_seconds")
        intAdapter.toJson(writer, value_.consumedSeconds)
        writer.name("remaining_seconds")
        intAdapter.toJson(writer, value_.remainingSeconds)
        writer.name("percentage")
        stringAdapter.toJson(writer, value_.percentage)
        writer.endObject()
    }
}
