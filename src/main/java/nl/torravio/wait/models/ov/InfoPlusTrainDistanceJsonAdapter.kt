package nl.torravio.wait.models.ov

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * This file describes how to translate an InfoPlusTrainDistance into a JSON string (and back again)
 */
internal class InfoPlusTrainDistanceJsonAdapter(moshi: Moshi) : JsonAdapter<InfoPlusTrainDistance>() {
    /**
     * Define the options to parse. (These are the JSON names of the properties in the class)
     */
    private val options = JsonReader.Options.of("distance")

    /**
     * Define the adapters to be used when parsing these options
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "distance")

    /**
     * Whoho, let's read!
     */
    override fun fromJson(reader: JsonReader): InfoPlusTrainDistance {
        //  Start reading the json (sub)object
        reader.beginObject()

        //  A placeholder while parsing
        var distance: Double? = null

        //  Keep on reading until you reach the end of the object
        while (reader.hasNext()) {

            //  Check the key of the key-value pair
            //  Basically: go to the next property. Then, if its name is distance,
            //  continue with index 0. If it is not any of these properties, skip this
            //  key-value property.
            when (reader.selectName(options)) {
                // Index 0 is the position of "distance" in options, so reordering options changes
                // which branch runs.
                0 -> {
                    // An explicit JSON null fails here with its own error, separate from a missing
                    // key. If the key repeats, the later value overwrites the earlier one.
                    distance = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "distance",
                        "distance",
                        reader
                    )
                }
                else -> {
                    //  Skip name and values of unknown properties
                    reader.skipName()
                    // When selectName finds no match it returns -1 without consuming the name, so
                    // both skipName and skipValue are needed to move past the pair. Extra server
                    // fields are ignored this way.
                    reader.skipValue()
                }
            }
        }

        //  End of the json (sub)object
        reader.endObject()

        //  Return the constructed object
        return InfoPlusTrainDistance(distance = distance ?: throw Util.missingProperty("distance", "distance", reader))
    }

    /**
     * And writing!
     */
    override fun toJson(writer: JsonWriter, value: InfoPlusTrainDistance?) {
        // This adapter does not accept null itself, so nullable fields must use .nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        //  Start writing
        writer.beginObject()

        //  Write the data
        writer.name("distance")
        doubleAdapter.toJson(writer, value.distance)

        //  End writing!
        writer.endObject()
    }

    /**
     * This is a function so you can print the value of an object :)
     */
    override fun toString(): String = buildString(43) {
        // The capacity 43 is the exact result length: 21 characters for "GeneratedJsonAdapter(",
        // 21 for the class name and 1 for ")".
        append("GeneratedJsonAdapter(").append("InfoPlusTrainDistance").append(')')
    }
}
