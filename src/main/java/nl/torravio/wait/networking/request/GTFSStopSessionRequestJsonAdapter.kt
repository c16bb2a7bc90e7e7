/*
 * Reads and writes GTFSStopSessionRequest as a one-key JSON object, stop_id. fromJson scans the
 * whole object, keeping the last stop_id string it sees and skipping every other key, then
 * requires that one was found. toJson writes just that key.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GTFSStopSessionRequestJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSStopSessionRequest>() {
        /**
         * With only one known name, selectName returns 0 for stop_id and -1 for anything else.
         */
        private val options = JsonReader.Options.of("stop_id")

        private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "stopId")

        override fun fromJson(reader: JsonReader): GTFSStopSessionRequest {
                var stopId: String? = null

                reader.beginObject()
                while (reader.hasNext()) {
                        when (reader.selectName(options)) {
                                -1 -> {
                                        reader.skipName()
                                        reader.skipValue()
                                }
                                0 -> {
                                        stopId = stringAdapter.fromJson(reader)
                                        // An explicit null fails here, with an error naming both
                                        // the Kotlin property and the JSON key.
                                        if (stopId == null) {
                                                throw Util.unexpectedNull("stopId", "stop_id", reader)
                                        }
                                }
                        }
                }
                reader.endObject()
                // Example: {} or {"other":1} ends with stopId still null and throws a
                // missing-property error.
                if (stopId == null) {
                        throw Util.missingProperty("stopId", "stop_id", reader)
                }
                return GTFSStopSessionRequest(stopId)
        }

        override fun toJson(writer: JsonWriter, value: GTFSStopSessionRequest?) {
                if (value == null) {
                        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
                writer.beginObject()
                writer.name("stop_id")
                stringAdapter.toJson(writer, value.stopId)
                writer.endObject()
        }

        override fun toString(): String {
                // 44 is the exact length of GeneratedJsonAdapter(GTFSStopSessionRequest).
                val sb: StringBuilder = StringBuilder(44)
                sb.append("GeneratedJsonAdapter(").append("GTFSStopSessionRequest").append(')')
                return sb.toString()
        }
}
