/*
 * Converts IdealIssuer objects to and from JSON objects with the keys id, name and image, using
 * Moshi. Reading walks the object key by key, keeps the last value seen for each known key, and
 * builds the issuer only after the object is closed. Writing emits the three keys in a fixed
 * order. Nested image objects are read and written by the MollieImage adapter that Moshi supplies.
 */
package nl.torravio.wait.models.purchases

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for adapting [IdealIssuer] objects.
 */
class IdealIssuerJsonAdapter(moshi: Moshi) : JsonAdapter<IdealIssuer>() {
    /**
     * The order of these keys sets the indices selectName returns below: 0 for id, 1 for name, 2
     * for image.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "image")
    /**
     * One String adapter reads and writes both id and name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val mollieImageAdapter: JsonAdapter<MollieImage> = moshi.adapter(MollieImage::class.java, emptySet(), "image")

    /**
     * The capacity of 33 equals the length of the returned text, so the builder never has to grow.
     */
    override fun toString(): String =
        buildString(33) { append("GeneratedJsonAdapter").append("(IdealIssuer)") }

    override fun fromJson(reader: JsonReader): IdealIssuer {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        var image: MollieImage? = null
        while (reader.hasNext()) {
            // Keys may come in any order, and a repeated key overwrites the earlier value; for
            // {"x":1,"id":"a"}, x gives -1 and is skipped, then id gives 0.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null is rejected here, while a key that never appears is caught
                // after the loop.
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> image = this.mollieImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image", reader)
            }
        }
        reader.endObject()
        // Fields are checked in the order id, name, image, and the first one still unset raises
        // the error.
        return IdealIssuer(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            image =  image ?: throw Util.missingProperty("image", "image", reader)
        )
    }

    /**
     * A null issuer is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: IdealIssuer?) {
        if (value_ == null)
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )

        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("image")
        this.mollieImageAdapter.toJson(writer, value_.image)
        writer.endObject()
    }
}
