/*
 * Reads and writes GTFSVehicleSessionRequest as a JSON object with the single key trip_id.
 * fromJson reads the object to its end, taking trip_id as a non-null string and ignoring anything
 * else. It then rejects a result that lacks trip_id. toJson emits that one key.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GTFSVehicleSessionRequestJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSVehicleSessionRequest>() {
        /**
         * selectName gives 0 for trip_id and -1 for any other name.
         */
        private val options = JsonReader.Options.of("trip_id")

        private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tripId")

        override fun fromJson(reader: JsonReader): GTFSVehicleSessionRequest {
                var tripId: String? = null

                reader.beginObject()
                while (reader.hasNext()) {
                        when (reader.selectName(options)) {
                                -1 -> {
                                        reader.skipName()
                                        reader.skipValue()
                                }
                                0 -> {
                                        // A repeated trip_id overwrites the earlier value.
                                        tripId = stringAdapter.fromJson(reader)
                                        if (tripId == null) {
                                                throw Util.unexpectedNull("tripId", "trip_id", reader)
                                        }
                                }
                        }
                }
                reader.endObject()
                // Example: {"trip_id":null} fails earlier at unexpectedNull, while {} reaches this
                // check and fails as missing.
                if (tripId == null) {
                        throw Util.missingProperty("tripId", "trip_id", reader)
                }
                return GTFSVehicleSessionRequest(tripId)
        }

        override fun toJson(writer: JsonWriter, value: GTFSVehicleSessionRequest?) {
                // Only non-null values are accepted; callers that want null output must wrap the
                // adapter with nullSafe().
                if (value == null) {
                        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
                writer.beginObject()
                writer.name("trip_id")
                stringAdapter.toJson(writer, value.tripId)
                writer.endObject()
        }

        override fun toString(): String {
                // 47 is the exact length of GeneratedJsonAdapter(GTFSVehicleSessionRequest).
                val sb: StringBuilder = StringBuilder(47)
                sb.append("GeneratedJsonAdapter(").append("GTFSVehicleSessionRequest").append(')')
                return sb.toString()
        }
}
