/*
 * Converts Payment objects to and from JSON objects holding a single string key, paymentUrl, using
 * Moshi. Reading ignores every other key and fails if paymentUrl is missing or null. Writing emits
 * an object with only that key.
 */
package nl.torravio.wait.models.purchases

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for adapting [Payment] objects.
 */
class PaymentJsonAdapter(moshi: Moshi) : JsonAdapter<Payment>() {
    /**
     * paymentUrl is the only option, so selectName returns 0 for it and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("paymentUrl")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "paymentUrl")

    /**
     * The capacity of 29 equals the length of the returned text.
     */
    override fun toString(): String =
        buildString(29) { append("GeneratedJsonAdapter").append("(Payment)") }

    override fun fromJson(reader: JsonReader): Payment {
        reader.beginObject()
        var paymentUrl: String? = null
        while (reader.hasNext()) {
            // Unknown keys have their name and value skipped, and if paymentUrl appears twice the
            // last value wins.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here is an error, not an absent URL.
                0 -> paymentUrl = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentUrl", "paymentUrl", reader)
            }
        }
        reader.endObject()
        // Reaching the end of the object without a paymentUrl key throws instead of building a
        // Payment.
        return Payment(
            paymentUrl = paymentUrl ?: throw Util.missingProperty("paymentUrl", "paymentUrl", reader)
        )
    }

    /**
     * Writing a null Payment throws instead of emitting JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: Payment?) {
        if (value_ == null)
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )

        writer.beginObject()
        writer.name("paymentUrl")
        this.stringAdapter.toJson(writer, value_.paymentUrl)
        writer.endObject()
    }
}
