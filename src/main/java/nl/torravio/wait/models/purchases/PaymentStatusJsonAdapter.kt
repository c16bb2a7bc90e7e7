/*
 * Converts PaymentStatus objects to and from JSON objects holding one boolean key, status, using
 * Moshi. Reading skips every other key and requires status to be present and non-null. Writing
 * emits an object with just that key.
 */
package nl.torravio.wait.models.purchases

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for adapting [PaymentStatus] objects.
 */
class PaymentStatusJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentStatus>() {
    /**
     * status is the only option, so selectName gives 0 for it and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status")
    /**
     * The adapter is looked up for the primitive boolean type, and for Boolean that type exists,
     * so the non-null assertion holds.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet<Annotation>(), "status")

    /**
     * The capacity of 35 equals the length of the returned text.
     */
    override fun toString(): String =
        buildString(35) { append("GeneratedJsonAdapter").append("(PaymentStatus)") }

    override fun fromJson(reader: JsonReader): PaymentStatus {
        reader.beginObject()
        var status: Boolean? = null
        while (reader.hasNext()) {
            // For {"extra":[1],"status":true}, extra gives -1 and its whole array is skipped, then
            // status gives 0 and true is stored.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A null status is rejected here rather than read as false.
                0 -> status = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
            }
        }
        reader.endObject()
        // An object without a status key throws instead of defaulting to false.
        return PaymentStatus(
            status = status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    /**
     * Writing a null PaymentStatus throws instead of emitting JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: PaymentStatus?) {
        if (value_ == null)
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )

        writer.beginObject()
        writer.name("status")
        this.booleanAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
