/*
 * Reads and writes UserLocationRequest as a JSON object with three required numbers: lat, lng and
 * accuracy. fromJson collects each into a nullable local and skips unknown keys. Only after the
 * object closes does it check that all three were seen, and then it builds the request. toJson
 * writes them in the order lat, lng, accuracy.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A [JsonAdapter] for [UserLocationRequest].
 */
internal class UserLocationRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UserLocationRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "lat",
        "lng",
        "accuracy",
    )

    /**
     * Primitive Double adapter shared by lat and lng, so both are read and written the same way.
     */
    private val latAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "lat")

    /**
     * A separate Float adapter is needed, because accuracy is a Float, unlike the Double
     * coordinates.
     */
    private val accuracyAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "accuracy")

    override fun fromJson(reader: JsonReader): UserLocationRequest {
        var lat: Double? = null
        var lng: Double? = null
        var accuracy: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    lat = latAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lat", "lat", reader)
                }
                1 -> {
                    // This uses the same Double adapter as lat; only the names passed to error
                    // reports differ.
                    lng = latAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lng", "lng", reader)
                }
                2 -> {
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
        // A duplicate key keeps its last value. If fields are missing, the first one missing in
        // lat, lng, accuracy order is the one reported.
        return UserLocationRequest(
            lat = lat ?: throw Util.missingProperty("lat", "lat", reader),
            lng = lng ?: throw Util.missingProperty("lng", "lng", reader),
            accuracy = accuracy ?: throw Util.missingProperty("accuracy", "accuracy", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserLocationRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lat")
        latAdapter.toJson(writer, value.lat)
        writer.name("lng")
        latAdapter.toJson(writer, value.lng)
        writer.name("accuracy")
        accuracyAdapter.toJson(writer, value.accuracy)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserLocationRequest)"
}
