package nl.torravio.wait.models.ov

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * This file describes how to translate a KV6TrainDistance into a JSON string (and back again)
 */
internal class KV6TrainDistanceJsonAdapter(moshi: Moshi) : JsonAdapter<KV6TrainDistance>() {
    /**
     * Define the options to parse. (These are the JSON names of the properties in the class)
     */
    private val options = JsonReader.Options.of("distance", "range")

    /**
     * Define the adapters to be used when parsing these options
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "distance")

    /**
     * Whoho, let's read!
     */
    override fun fromJson(reader: JsonReader): KV6TrainDistance {
        //  Start reading the json (sub)object
        reader.beginObject()

        //  A placeholder while parsing
        var distance: Double? = null
        // Both values start as null so that a missing key can be told apart from a real 0.0 after
        // the loop. If both keys are missing, the error names distance, because it is checked
        // first.
        var range: Double? = null

        //  Keep on reading until you reach the end of the object
        while (reader.hasNext()) {

            //  Check the key of the key-value pair
            //  Basically: go to the next property. Then, if its name is distance or range,
            //  continue with index 0 or 1. If it is not any of these properties, skip this
            //  key-value property.
            when (reader.selectName(options)) {
                // The indexes follow the options order: 0 is "distance" and 1 is "range".
                0 -> {
                    distance = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "distance",
                        "distance",
                        reader
                    )
                }
                1 -> {
                    // The same double adapter reads both keys. An explicit null fails here, and a
                    // repeated key keeps the last value.
                    range = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("range", "range", reader)
                }
                else -> {
                    //  Skip name and values of unknown properties
                    reader.skipName()
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // response do not break parsing.
                    reader.skipValue()
                }
            }
        }

        //  End of the json (sub)object
        reader.endObject()

        //  Return the constructed object
        return KV6TrainDistance(
            distance = distance ?: throw Util.missingProperty("distance", "distance", reader),
            range = range ?: throw Util.missingProperty("range", "range", reader)
        )
    }

    /**
     * And writing!
     */
    override fun toJson(writer: JsonWriter, value: KV6TrainDistance?) {
        // This adapter does not accept null itself, so nullable fields must use .nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        //  Start writing
        writer.beginObject()

        //  Write the data
        writer.name("distance")
        doubleAdapter.toJson(writer, value.distance)

        // Output always lists distance before range, but reading accepts the keys in either order.
        writer.name("range")
        doubleAdapter.toJson(writer, value.range)

        //  End writing!
        writer.endObject()
    }

    /**
     * This is a function so you can print the value of an object :)
     */
    override fun toString(): String = buildString(38) {
        // The capacity 38 is the exact result length: 21 characters for "GeneratedJsonAdapter(",
        // 16 for "KV6TrainDistance" and 1 for ")".
        append("GeneratedJsonAdapter(").append("KV6TrainDistance").append(')')
    }
}
