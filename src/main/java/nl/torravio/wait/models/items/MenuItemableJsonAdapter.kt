/*
 * Reads and writes the one-key wrapper object holding a MenuItemable's list under "data", handing
 * the list and its elements to the List<Item> adapter the Moshi instance supplies. Other keys are
 * skipped on read, and output always contains just the data key.
 */
package nl.torravio.wait.models.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.torravio.wait.models.Item

/**
 * Generated JsonAdapter for [MenuItemable].
 */
class MenuItemableJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MenuItemable>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    /**
     * Built as the parameterized type List<Item> so the lookup yields a list adapter for Item
     * elements rather than one for a raw List.
     */
    private val listOfItemAdapter: JsonAdapter<List<Item>> = moshi.adapter(Types.newParameterizedType(List::class.java, Item::class.java), emptySet(), "data")

    /**
     * Capacity 34 fits exactly: 21 prefix characters, 12 for MenuItemable and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("MenuItemable").append(')') }

    override fun fromJson(reader: JsonReader): MenuItemable {
        var data_: List<Item>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for data throws; errors name both the local data_ and the JSON key
                // data.
                0 -> data_ = listOfItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without a data key fails here, after endObject has already consumed it.
        return MenuItemable(
            data = data_ ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MenuItemable?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfItemAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
