/*
 * Converts InfoPlusTrainSessionRequest to and from a JSON object with one string key,
 * journey_number. fromJson reads the object name by name against a prebuilt options table and
 * builds the request only after the closing brace is consumed. toJson writes the same single key
 * back. Both directions use one String adapter obtained from Moshi at construction.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InfoPlusTrainSessionRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InfoPlusTrainSessionRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("journey_number")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "journeyNumber")


    override fun fromJson(reader: JsonReader): InfoPlusTrainSessionRequest? {
        var journeyNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options (0 for journey_number) or -1 for any
            // other key; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> journeyNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "journeyNumber", "journey_number", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the key never appeared, journeyNumber is still null and an exception is thrown
        // instead of building the request.
        return InfoPlusTrainSessionRequest(
                journeyNumber = journeyNumber ?: throw Util.missingProperty("journeyNumber",
                        "journey_number", reader)
        )
    }

    /**
     * A null value is rejected; callers must wrap the adapter with nullSafe() to write JSON null.
     */
    override fun toJson(writer: JsonWriter, value: InfoPlusTrainSessionRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("journey_number")
        stringAdapter.toJson(writer, value.journeyNumber)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(49) { append("GeneratedJsonAdapter(InfoPlusTrainSessionRequest)") }
    }
}
