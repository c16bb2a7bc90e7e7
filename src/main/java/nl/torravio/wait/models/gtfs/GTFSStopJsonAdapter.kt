/*
 * Converts GTFSStop to and from JSON with keys "id", "name", "vehicle_type" and "position",
 * through adapters Moshi resolves once in init. fromJson collects values into nullable locals
 * while it scans the object, then requires id, name and position to be present and non-null. Only
 * vehicle_type may be absent or null. toJson emits all four keys in table order, and the nested
 * position adapter writes the position.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class GTFSStopJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSStop>() {
    /**
     * selectName returns indexes in this order, which match branches 0 to 3 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "vehicle_type", "position")
    private val stringAdapter: JsonAdapter<String>
    private val nullableGTFSVehicleTypeAdapter: JsonAdapter<GTFSVehicleType?>
    private val gTFSPositionAdapter: JsonAdapter<GTFSPosition>

    init {
        val emptySet: Set<Annotation> = emptySet()
        // One String adapter serves both id and name, and "id" is only the name used in lookup
        // errors.
        stringAdapter = moshi.adapter(String::class.java, emptySet, "id")
        nullableGTFSVehicleTypeAdapter = moshi.adapter(GTFSVehicleType::class.java, emptySet, "vehicleType")
        gTFSPositionAdapter = moshi.adapter(GTFSPosition::class.java, emptySet, "position")
    }

    override fun toString(): String {
        // 30 is 21 for the prefix, 8 for "GTFSStop" and 1 for the closing parenthesis.
        return buildString(30) {
            append("GeneratedJsonAdapter(")
            append("GTFSStop")
            append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): GTFSStop {
        reader.beginObject()
        var idValue: String? = null
        var nameValue: String? = null
        var vehicleTypeValue: GTFSVehicleType? = null
        var positionValue: GTFSPosition? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    idValue = stringAdapter.fromJson(reader)
                    // A JSON null for a required key fails at once, with the reader's path,
                    // instead of waiting for the final checks.
                    if (idValue == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    nameValue = stringAdapter.fromJson(reader)
                    if (nameValue == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                // This branch has no null check because null is an allowed value for vehicleType.
                2 -> vehicleTypeValue = nullableGTFSVehicleTypeAdapter.fromJson(reader)
                3 -> {
                    positionValue = gTFSPositionAdapter.fromJson(reader)
                    if (positionValue == null) {
                        throw Util.unexpectedNull("position", "position", reader)
                    }
                }
            }
        }
        reader.endObject()

        // These checks run only after the whole object is read. A key that never appeared leaves
        // its local null and fails here as a missing property, while a repeated key has kept its
        // last value.
        if (idValue == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (nameValue == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (positionValue == null) {
            throw Util.missingProperty("position", "position", reader)
        }
        return GTFSStop(
            id = idValue,
            name = nameValue,
            vehicleType = vehicleTypeValue,
            position = positionValue
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, stop: GTFSStop?) {
        if (stop == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, stop.id)

        writer.name("name")
        stringAdapter.toJson(writer, stop.name)

        writer.name("vehicle_type")
        nullableGTFSVehicleTypeAdapter.toJson(writer, stop.vehicleType)

        writer.name("position")
        gTFSPositionAdapter.toJson(writer, stop.position)
        writer.endObject()
    }
}
