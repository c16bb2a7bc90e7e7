/*
 * Converts between a JSON object and a MenuItem in both directions, reading six known keys in any
 * order and writing them back in one fixed order. The int, string, Graphic and MenuItemable
 * adapters are fetched once from the Moshi instance at construction and shared by fromJson and
 * toJson, so the nested graphic and children objects are handled by whatever adapters that
 * instance supplies.
 */
package nl.torravio.wait.models.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.torravio.wait.models.graphic.Graphic

/**
 * Generated JsonAdapter for [MenuItem].
 */
class MenuItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MenuItem>() {
    /**
     * Positions in this list are the indices selectName returns, so 0 is id and 5 is children;
     * reordering it means renumbering the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "text", "type", "visibility", "graphic", "children")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * One string adapter serves text, type and visibility alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    private val graphicAdapter: JsonAdapter<Graphic> = moshi.adapter(Graphic::class.java, emptySet(), "graphic")

    private val menuItemableAdapter: JsonAdapter<MenuItemable> = moshi.adapter(MenuItemable::class.java, emptySet(), "children")

    /**
     * Capacity 30 fits the result exactly: 21 characters of prefix, 8 for MenuItem and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("MenuItem").append(')') }

    override fun fromJson(reader: JsonReader): MenuItem {
        var id: Int? = null
        var text: String? = null
        var type: String? = null
        var visibility: String? = null
        var graphic: Graphic? = null
        var children: MenuItemable? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unmatched key yields -1 without consuming the name, which is why that branch
            // skips both name and value; a repeated known key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                // An explicit JSON null for a known key throws at once, while an absent key is
                // only reported after the whole object has been read.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                3 -> visibility = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visibility", "visibility", reader)
                4 -> graphic = graphicAdapter.fromJson(reader) ?: throw Util.unexpectedNull("graphic", "graphic", reader)
                5 -> children = menuItemableAdapter.fromJson(reader) ?: throw Util.unexpectedNull("children", "children", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every key must have appeared; the type string is accepted as read and is not compared
        // with MenuItem.TYPE.
        return MenuItem(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            visibility = visibility ?: throw Util.missingProperty("visibility", "visibility", reader),
            graphic = graphic ?: throw Util.missingProperty("graphic", "graphic", reader),
            children = children ?: throw Util.missingProperty("children", "children", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MenuItem?) {
        // Null cannot be written as an object here, so callers needing null output must wrap this
        // adapter with nullSafe.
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
        writer.name("visibility")
        stringAdapter.toJson(writer, value_.visibility)
        writer.name("graphic")
        graphicAdapter.toJson(writer, value_.graphic)
        writer.name("children")
        menuItemableAdapter.toJson(writer, value_.children)
        writer.endObject()
    }
}
