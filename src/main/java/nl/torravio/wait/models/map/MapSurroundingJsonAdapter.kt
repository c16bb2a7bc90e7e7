/*
 * Converts MapSurrounding to and from JSON with Moshi. fromJson walks the object's keys once,
 * matches each against a fixed option list and collects the values into nullable locals. After the
 * object closes, it checks that all six fields were present and builds the surrounding. toJson
 * writes the same six keys in a fixed order. One Int adapter serves both id and range, and one
 * String adapter serves name, human_address and banner.
 */
package nl.torravio.wait.models.map

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

/**
 * Created because we use [JsonClass(generateAdapter=true)] to auto deserialize.
  */
internal class MapSurroundingJsonAdapter(moshi: Moshi) : JsonAdapter<MapSurrounding>() {

    /**
     * The position of each name here is the index that selectName returns, so this list must stay
     * in step with the branches of the when in fromJson.
     */
    private val options = JsonReader.Options.of("id", "name", "coordinates", "range", "human_address", "banner")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val mapCoordinatesAdapter: JsonAdapter<MapCoordinates> = moshi.adapter(MapCoordinates::class.java, emptySet(), "coordinates")

    override fun toString(): String {
        // Capacity 36 is exactly the length of the result: 21 characters for
        // "GeneratedJsonAdapter(", 14 for "MapSurrounding" and 1 for ")".
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("MapSurrounding").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): MapSurrounding {
        var id: Int? = null
        var name: String? = null
        var coordinates: MapCoordinates? = null
        var range: Int? = null
        var human_address: String? = null
        var banner: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options. The name and its value are both
            // skipped, so unknown keys are ignored instead of failing the read.
            when (reader.selectName(options)) {
                -1 ->
                    {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here with unexpectedNull. A repeated key simply
                    // overwrites the earlier value.
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    coordinates = mapCoordinatesAdapter.fromJson(reader)
                    if (coordinates == null) {
                        throw Util.unexpectedNull("coordinates", "coordinates", reader)
                    }
                }
                3 -> {
                    range = intAdapter.fromJson(reader)
                    if (range == null) {
                        throw Util.unexpectedNull("range", "range", reader)
                    }
                }
                4 -> {
                    human_address = stringAdapter.fromJson(reader)
                    if (human_address == null) {
                        // Errors report both the Kotlin property name and the JSON key, which
                        // differ only for this field.
                        throw Util.unexpectedNull("humanAddress", "human_address", reader)
                    }
                }
                5 -> {
                    banner = stringAdapter.fromJson(reader)
                    if (banner == null) {
                        throw Util.unexpectedNull("banner", "banner", reader)
                    }
                }
            }
        }
        reader.endObject()
        // These checks catch keys that never appeared at all. Keys that were present but null have
        // already failed inside the loop.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (coordinates == null) {
            throw Util.missingProperty("coordinates", "coordinates", reader)
        }
        if (range == null) {
            throw Util.missingProperty("range", "range", reader)
        }
        if (human_address == null) {
            throw Util.missingProperty("humanAddress", "human_address", reader)
        }
        if (banner == null) {
            throw Util.missingProperty("banner", "banner", reader)
        }
        return MapSurrounding(id, name, coordinates, range, human_address, banner)
    }

    override fun toJson(
        writer: JsonWriter,
        surrounding: MapSurrounding?
    ) {
        // A null value cannot be written as an object, so callers that need JSON null must wrap
        // this adapter with nullSafe.
        if (surrounding == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, surrounding.id)
        writer.name("name")
        stringAdapter.toJson(writer, surrounding.name)
        writer.name("coordinates")
        mapCoordinatesAdapter.toJson(writer, surrounding.coordinates)
        writer.name("range")
        intAdapter.toJson(writer, surrounding.range)
        writer.name("human_address")
        stringAdapter.toJson(writer, surrounding.humanAddress)
        writer.name("banner")
        stringAdapter.toJson(writer, surrounding.banner)
        writer.endObject()
    }
}
