/*
 * Converts LiteratureItem to and from a JSON object with the keys id, name, description, type,
 * photo and publisher. fromJson collects each recognised key into a nullable local by its index in
 * options and skips unknown keys. It builds the item only once the object closes, so key order
 * does not matter and a repeated key keeps its last value. Nested type and publisher values go to
 * adapters fetched from the Moshi instance at construction, and toJson writes the six keys in a
 * fixed order.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class LiteratureItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiteratureItem>() {
    /**
     * selectName returns a name's position in this list, so the indexes in fromJson's when
     * branches must follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description",
        "type", "photo", "publisher")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "id"
    )

    /**
     * Shared by name and photo, which are both non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "description"
    )

    private val literatureTypeBaseAdapter: JsonAdapter<LiteratureTypeBase> = moshi.adapter(
        LiteratureTypeBase::class.java,
        emptySet(),
        "type"
    )

    private val nullablePublisherWrappedAdapter: JsonAdapter<PublisherWrapped?> = moshi.adapter(
        PublisherWrapped::class.java,
        emptySet(),
        "publisher"
    )

    override fun fromJson(reader: JsonReader): LiteratureItem {
        var id_: Int? = null
        var name_: String? = null
        var description_: String? = null
        var type_: LiteratureTypeBase? = null
        var photo_: String? = null
        var publisher_: PublisherWrapped? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id_ = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                }
                1 -> {
                    name_ = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "name",
                        "name",
                        reader
                    )
                }
                // description and publisher may be null or absent; their branches take whatever
                // the adapter returns without a null check.
                2 -> {
                    description_ = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    type_ = literatureTypeBaseAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "type",
                        "type",
                        reader
                    )
                }
                4 -> {
                    photo_ = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "photo",
                        "photo",
                        reader
                    )
                }
                5 -> {
                    publisher_ = nullablePublisherWrappedAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required keys that never appeared throw here. The constructor's init block then
        // unescapes HTML entities in name and description, so the item holds decoded text, e.g.
        // &amp; becomes &.
        return LiteratureItem(
            id = id_ ?: throw missingProperty("id", "id", reader),
            name = name_ ?: throw missingProperty("name", "name", reader),
            description = description_,
            type = type_ ?: throw missingProperty("type", "type", reader),
            photo = photo_ ?: throw missingProperty("photo", "photo", reader),
            publisher = publisher_
        )
    }

    /**
     * Callers with a nullable value must wrap this adapter with nullSafe, since a null value
     * throws immediately.
     */
    override fun toJson(writer: JsonWriter, value_: LiteratureItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        // A null description or publisher is passed to its adapter, which writes a JSON null;
        // whether the key then appears depends on the writer's serializeNulls setting.
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("type")
        literatureTypeBaseAdapter.toJson(writer, value_.type)
        writer.name("photo")
        stringAdapter.toJson(writer, value_.photo)
        writer.name("publisher")
        nullablePublisherWrappedAdapter.toJson(writer, value_.publisher)
        writer.endObject()
    }

    override fun toString(): String {
        // 36 is 21 for the prefix, plus 14 for the class name, plus 1 for the closing bracket.
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("LiteratureItem").append(')')
        }
    }
}
