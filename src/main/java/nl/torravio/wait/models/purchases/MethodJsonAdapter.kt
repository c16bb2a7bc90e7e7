/*
 * Converts Method objects to and from JSON objects with the keys id, description and image, using
 * Moshi. Reading loops over the object's keys, stores each recognised value in a local, skips
 * unknown keys, and builds the Method only once the object is closed. Writing emits id,
 * description and image in that fixed order, handing the nested image to the MollieImage adapter
 * from the same Moshi instance.
 */
package nl.torravio.wait.models.purchases

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for adapting [Method] objects.
 */
class MethodJsonAdapter(moshi: Moshi) : JsonAdapter<Method>() {
    /**
     * The order of these keys sets the indices matched below: 0 for id, 1 for description, 2 for
     * image.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "description", "image")
    /**
     * This single String adapter serves both id and description.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val mollieImageAdapter: JsonAdapter<MollieImage> = moshi.adapter(MollieImage::class.java, emptySet(), "image")

    /**
     * The capacity of 28 equals the length of the returned text.
     */
    override fun toString(): String =
        buildString(28) { append("GeneratedJsonAdapter").append("(Method)") }

    override fun fromJson(reader: JsonReader): Method {
        reader.beginObject()
        var id: String? = null
        var description: String? = null
        var image: MollieImage? = null
        while (reader.hasNext()) {
            // A key outside the options gives -1, so both its name and its whole value, even a
            // nested object, are skipped; a repeated known key overwrites the earlier value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key present with a null value fails here, while an absent key fails only when
                // the Method is built.
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> description = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                2 -> image = this.mollieImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image", reader)
            }
        }
        reader.endObject()
        // Fields are checked in the order id, description, image, and the first one still unset
        // raises the error.
        return Method(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            description = description ?: throw Util.missingProperty("description", "description", reader),
            image =  image ?: throw Util.missingProperty("image", "image", reader)
        )
    }

    /**
     * A null Method throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: Method?) {
        if (value_ == null)
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )

        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("description")
        this.stringAdapter.toJson(writer, value_.description)
        writer.name("image")
        this.mollieImageAdapter.toJson(writer, value_.image)
        writer.endObject()
    }
}
