/*
 * Parses GTFSNearbyTrip from a JSON object and writes it back. One string adapter serves both
 * required fields, and a nullable one serves short_name. A missing or null required key raises an
 * error naming the property, and output keys follow a fixed order.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GTFSNearbyTripJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSNearbyTrip>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "headsign", "short_name")

    /**
     * Serves both id and headsign; the branches below turn a null result into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "shortName")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("GTFSNearbyTrip").append(')') }

    override fun fromJson(reader: JsonReader): GTFSNearbyTrip {
        var id: String? = null
        var headsign: String? = null
        // The object may list its keys in any order. Each branch only records its value, and the
        // checks for absence wait until after endObject.
        var shortName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> headsign = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headsign", "headsign", reader)
                2 -> shortName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both required fields are checked here, so an input that lacks headsign fails even when
        // id is present.
        return GTFSNearbyTrip(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                headsign = headsign ?: throw Util.missingProperty("headsign", "headsign", reader),
                shortName = shortName
        )
    }

    /**
     * Passing null throws instead of writing JSON null; writing a null needs a nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: GTFSNearbyTrip?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("headsign")
        stringAdapter.toJson(writer, value_.headsign)
        writer.name("short_name")
        nullableStringAdapter.toJson(writer, value_.shortName)
        writer.endObject()
    }
}
