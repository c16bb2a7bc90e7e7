/*
 * Reads and writes SurroundingSessionRequest as a JSON object with one required integer key,
 * surrounding_id. fromJson scans all keys, keeps the last surrounding_id value and ignores any
 * other keys, then throws if the key never appeared. toJson always emits exactly that one key. The
 * Int adapter is obtained from Moshi once per adapter instance.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A [JsonAdapter] for [SurroundingSessionRequest].
 */
internal class SurroundingSessionRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SurroundingSessionRequest>() {
    /**
     * Index 0 of these options is the only match fromJson handles; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("surrounding_id")

    private val surroundingIdAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "surrounding_id")

    override fun fromJson(reader: JsonReader): SurroundingSessionRequest {
        var surroundingId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws at once, while an absent key falls through to
                    // missingProperty after endObject.
                    surroundingId = surroundingIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "surrounding_id",
                        "surrounding_id",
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
        return SurroundingSessionRequest(
            surrounding_id = surroundingId ?: throw Util.missingProperty(
                "surrounding_id",
                "surrounding_id",
                reader,
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: SurroundingSessionRequest?) {
        // Null input throws instead of writing JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("surrounding_id")
        surroundingIdAdapter.toJson(writer, value.surrounding_id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SurroundingSessionRequest)"
}
