/*
 * Reads and writes WaitSubscription as a two-key JSON object. fromJson scans the keys in any
 * order. It requires has_subscription to be a non-null boolean and lets valid_until be null or
 * absent, then builds the value. toJson writes both keys back in the same order.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import org.joda.time.DateTime

class WaitSubscriptionJsonAdapter(moshi: Moshi) : JsonAdapter<WaitSubscription>() {
    /**
     * Positions 0 and 1 in this list are the branch numbers used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("has_subscription", "valid_until")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "hasSubscription")

    private val nullableDateTimeAdapter: JsonAdapter<DateTime?> = moshi.adapter<DateTime?>(DateTime::class.java,
            emptySet(), "validUntil")

    override fun toString(): String {
        // 38 is the exact result length: 21 for the prefix, 16 for WaitSubscription and 1 for the
        // parenthesis.
        return StringBuilder(38).apply {
            append("GeneratedJsonAdapter(").append("WaitSubscription").append(')')
        }.toString()
    }

    override fun fromJson(reader: JsonReader): WaitSubscription {
        var hasSubscription: Boolean? = null
        var validUntil: DateTime? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    hasSubscription = booleanAdapter.fromJson(reader)
                    if (hasSubscription == null) {
                        throw unexpectedNull("hasSubscription", "has_subscription", reader)
                    }
                }
                // A missing or null valid_until leaves validUntil null; WaitTime then falls back
                // to its percentage and remaining seconds.
                1 -> validUntil = nullableDateTimeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name leaves the reader at the next key, so
                    // unknown keys are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only has_subscription is required; an object such as {"valid_until": null} fails here
        // with missingProperty.
        var result =
                WaitSubscription(
                        if (hasSubscription != null) hasSubscription else
                            throw missingProperty("hasSubscription", "has_subscription", reader),
                        validUntil)

        return result
    }

    override fun toJson(writer: JsonWriter, value_: WaitSubscription?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("has_subscription")
        booleanAdapter.toJson(writer, value_.hasSubscription)
        writer.name("valid_until")
        nullableDateTimeAdapter.toJson(writer, value_.validUntil)
        writer.endObject()
    }
}
