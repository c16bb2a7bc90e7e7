/*
 * Reads and writes GiftUser as a JSON object with id, name and email, using an int adapter and one
 * nullable string adapter shared by both strings. Only id is required: fromJson throws when it is
 * null or absent, while name and email may be null or missing. toJson writes the keys in the order
 * id, name, email.
 */
package nl.torravio.wait.models.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class GiftUserJsonAdapter(moshi: Moshi) : JsonAdapter<GiftUser>() {
    /**
     * Branches 0, 1 and 2 in fromJson follow this order.
     */
    private val options = JsonReader.Options.of(
        "id",
        "name",
        "email"
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet<Annotation>(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "name")

    /**
     * Capacity 30 is 21 for the prefix, 8 for GiftUser and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("GiftUser").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): GiftUser {
        reader.beginObject()
        var id: Int? = null
        var name: String? = null
        var email: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated id overwrites the earlier one; a null id throws at once.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )
                // A missing or null name simply leaves the local null.
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> email = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching this point without an id throws, so {"name":"A"} fails while {"id":3} gives
        // GiftUser(3, null, null).
        return GiftUser(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name,
            email = email
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: GiftUser?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.endObject()
    }
}
