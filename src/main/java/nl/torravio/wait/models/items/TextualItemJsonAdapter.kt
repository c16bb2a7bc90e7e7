/*
 * Converts between a JSON object and a TextualItem in both directions, accepting its six keys in
 * any order and always writing them in the order id, text, type, graphic, visibility, itemable.
 * Adapters for int, string, Graphic and TextualItemable are fetched once from the Moshi instance
 * at construction and reused by both directions, so the nested itemable object is read and written
 * by that instance's TextualItemable adapter.
 */
package nl.torravio.wait.models.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.torravio.wait.models.graphic.Graphic

/**
 * Generated JsonAdapter for [TextualItem].
 */
class TextualItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextualItem>() {
    /**
     * Indices returned by selectName follow this list, so 3 is graphic and 4 is visibility, the
     * reverse of the MenuItem key order; the when branches must match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "text", "type", "graphic", "visibility", "itemable")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * Shared by text, type and visibility.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    private val graphicAdapter: JsonAdapter<Graphic> = moshi.adapter(Graphic::class.java, emptySet(), "graphic")

    private val textualItemableAdapter: JsonAdapter<TextualItemable> = moshi.adapter(TextualItemable::class.java,
            emptySet(), "itemable")

    /**
     * Capacity 33 fits exactly: 21 prefix characters, 11 for TextualItem and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("TextualItem").append(')') }

    override fun fromJson(reader: JsonReader): TextualItem {
        var id: Int? = null
        var text: String? = null
        var type: String? = null
        var graphic: Graphic? = null
        var visibility: String? = null
        var itemable: TextualItemable? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped name and value, so extra fields in the input
            // are tolerated; a duplicated known key keeps its last value.
            when (reader.selectName(options)) {
                // A null JSON value for any known key throws immediately rather than waiting for
                // the missing-key checks below.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                3 -> graphic = graphicAdapter.fromJson(reader) ?: throw Util.unexpectedNull("graphic", "graphic", reader)
                4 -> visibility = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visibility", "visibility", reader)
                5 -> itemable = textualItemableAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemable", "itemable", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each of the six keys must have been present; type is stored as read and not checked
        // against TextualItem.TYPE.
        return TextualItem(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            graphic = graphic ?: throw Util.missingProperty("graphic", "graphic", reader),
            visibility = visibility ?: throw Util.missingProperty("visibility", "visibility", reader),
            itemable = itemable ?: throw Util.missingProperty("itemable", "itemable", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TextualItem?) {
        // Writing null directly throws, so nullable output needs this adapter wrapped with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("graphic")
        graphicAdapter.toJson(writer, value_.graphic)
        writer.name("visibility")
        stringAdapter.toJson(writer, value_.visibility)
        writer.name("itemable")
        textualItemableAdapter.toJson(writer, value_.itemable)
        writer.endObject()
    }
}
