/*
 * Maps SurroundingsRequest to and from a JSON object holding a nested gps object and an accuracy
 * number, both required. fromJson hands the gps value to whatever adapter Moshi supplies for
 * GPSRequest, and the accuracy value to a primitive Float adapter. It builds the request once the
 * object closes. toJson writes gps first and accuracy second.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A [JsonAdapter] for [SurroundingsRequest].
 */
internal class SurroundingsRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SurroundingsRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "gps",
        "accuracy",
    )

    /**
     * Resolved once here, so GPSRequest's own adapter handles the whole nested object in both
     * directions.
     */
    private val gpsAdapter: JsonAdapter<GPSRequest> = moshi.adapter(GPSRequest::class.java, emptySet(), "gps")

    private val accuracyAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "accuracy")

    override fun fromJson(reader: JsonReader): SurroundingsRequest {
        var gps: GPSRequest? = null
        var accuracy: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for gps throws here; a missing gps key throws only in the
                    // constructor call below.
                    gps = gpsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gps", "gps", reader)
                }
                1 -> {
                    accuracy = accuracyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "accuracy",
                        "accuracy",
                        reader,
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are checked only after endObject, so for an object with neither key, the gps
        // error is the one raised.
        return SurroundingsRequest(
            gps = gps ?: throw Util.missingProperty("gps", "gps", reader),
            accuracy = accuracy ?: throw Util.missingProperty("accuracy", "accuracy", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SurroundingsRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gps")
        gpsAdapter.toJson(writer, value.gps)
        writer.name("accuracy")
        accuracyAdapter.toJson(writer, value.accuracy)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SurroundingsRequest)"
}
