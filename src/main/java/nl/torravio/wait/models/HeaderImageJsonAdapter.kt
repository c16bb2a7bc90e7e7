/*
 * Converts HeaderImage values to and from JSON objects with six keys, passing each value to an
 * adapter obtained from the supplied Moshi instance. toJson writes every key in a fixed order.
 * fromJson accepts the keys in any order, collects them in local variables, and builds the object
 * after the closing brace is read. id, title, image and type are required; quote and content may
 * be null or absent.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.torravio.wait.models.literature.LiteratureItem

class HeaderImageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HeaderImage>() {
    /**
     * The position of each name is the index that selectName returns, so the when branches 0 to 5
     * in fromJson depend on this order. Reordering the names without the branches would store
     * values in the wrong properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "title", "quote", "image", "type", "content")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "id"
    )
    /**
     * Shared by title, image and type, which are all non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "quote"
    )
    private val nullableLiteratureItemAdapter: JsonAdapter<LiteratureItem?> = moshi.adapter(
        LiteratureItem::class.java,
        emptySet(),
        "content"
    )

    override fun toJson(
        writer: JsonWriter,
        value: HeaderImage?,
    ) {
        // A null value is rejected instead of written as JSON null, so callers that need null
        // support must wrap the adapter with nullSafe.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("quote")
        nullableStringAdapter.toJson(writer, value.quote)
        writer.name("image")
        stringAdapter.toJson(writer, value.image)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("content")
        nullableLiteratureItemAdapter.toJson(writer, value.content)
        writer.endObject()
    }

    override fun fromJson(
        reader: JsonReader,
    ): HeaderImage {
        var id: Int? = null
        var title: String? = null
        var quote: String? = null
        var image: String? = null
        var type: String? = null
        var content: LiteratureItem? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the name is not in options. Both the name and its value are skipped, so
            // unknown keys are tolerated.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required key fails here, at the reader's current
                    // path, rather than later as a missing property.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title",
                        "title",
                        reader
                    )
                }
                // quote and content accept JSON null. A repeated key overwrites the earlier value.
                2 -> quote = nullableStringAdapter.fromJson(reader)
                3 -> {
                    image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "image",
                        "image",
                        reader
                    )
                }
                4 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type",
                        "type",
                        reader
                    )
                }
                5 -> content = nullableLiteratureItemAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required keys that were never seen are still null and fail here. For example, an object
        // without image passes the loop but throws missingProperty for image.
        return HeaderImage(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            quote = quote,
            image = image ?: throw Util.missingProperty("image", "image", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            content = content
        )
    }

    /**
     * Capacity 33 is exactly the length of the result: 21 characters of prefix, 11 of the type
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("HeaderImage") .  append(')')
    }
}
