/*
 * Reads and writes KV6TrainSessionRequest as a JSON object with a single integer key, train_id,
 * using an Int adapter taken from Moshi once per adapter instance. fromJson loops over keys until
 * the object ends, then requires that the id was seen. toJson emits the key and value
 * unconditionally.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KV6TrainSessionRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KV6TrainSessionRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("train_id")

    private val trainIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "trainId")


    override fun fromJson(reader: JsonReader): KV6TrainSessionRequest? {
        var trainId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here, and the Int adapter also rejects values it
                // cannot read as an int.
                0 -> trainId = trainIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "trainId", "train_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If train_id never appeared, trainId is still null and missingProperty throws.
        return KV6TrainSessionRequest(
                trainId = trainId ?: throw Util.missingProperty("trainId", "train_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: KV6TrainSessionRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("train_id")
        trainIdAdapter.toJson(writer, value.trainId)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(44) { append("GeneratedJsonAdapter(KV6TrainSessionRequest)") }
    }
}
