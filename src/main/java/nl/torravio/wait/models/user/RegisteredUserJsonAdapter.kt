/*
 * Maps RegisteredUser to a JSON object with id and email, both required. fromJson reads the keys
 * in any order into local nullables, throwing for a null value as soon as it is read and for an
 * absent key only after the object ends; toJson writes id and then email.
 */
package nl.torravio.wait.models.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class RegisteredUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RegisteredUser>() {
    /**
     * Index 0 and 1 in fromJson follow this order.
     */
    private val options = JsonReader.Options.of(
        "id",
        "email"
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet<Annotation>(), "id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "email")

    /**
     * Capacity 36 is 21 for the prefix, 14 for RegisteredUser and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("RegisteredUser").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): RegisteredUser {
        reader.beginObject()
        var id: Int? = null
        var email: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )
                // A repeated email overwrites the earlier value.
                1 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "email",
                    "email",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example {"id":5} throws for the missing email, while {"email":"x","id":5,"extra":1}
        // gives RegisteredUser(5, "x") with the extra key skipped.
        return RegisteredUser(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: RegisteredUser?) {
        // The caller must wrap this adapter with nullSafe to write a null, as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.endObject()
    }
}
