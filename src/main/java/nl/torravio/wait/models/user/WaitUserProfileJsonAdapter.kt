/*
 * Converts WaitUserProfile to and from a JSON object with id, name, email and is_anonymous, all of
 * which must be present and non-null. Three Moshi adapters are fetched once in the constructor and
 * reused, with name and email sharing the string adapter. fromJson gathers values into local
 * nullables while looping over the keys and builds the profile only after endObject, so the
 * missing-key checks see the whole object. toJson writes the four keys in fixed order.
 */
package nl.torravio.wait.models.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class WaitUserProfileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WaitUserProfile>() {
    /**
     * Branches 0 to 3 in fromJson follow this order, so index 3, is_anonymous, fills anonymous.
     */
    private val options = JsonReader.Options.of(
        "id",
        "name",
        "email",
        "is_anonymous"
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet<Annotation>(), "id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "name")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet<Annotation>(), "anonymous")

    /**
     * Capacity 37 is 21 for the prefix, 15 for WaitUserProfile and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("WaitUserProfile").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): WaitUserProfile {
        reader.beginObject()
        var id: Int? = null
        var name: String? = null
        var email: String? = null
        var anonymous: Boolean? = null
        // Keys may come in any order, and a repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "name",
                    reader
                )
                2 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "email",
                    "email",
                    reader
                )
                // The JSON name differs from the property name here, so the error reports both
                // anonymous and is_anonymous.
                3 -> anonymous = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "anonymous",
                    "is_anonymous",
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
        // For example {"id":1,"name":"a","email":"b"} throws here for the missing anonymous,
        // naming is_anonymous as its JSON key.
        return WaitUserProfile(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader),
            anonymous = anonymous ?: throw Util.missingProperty(
                "anonymous",
                "is_anonymous",
                reader
            )
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: WaitUserProfile?) {
        // The caller must wrap this adapter with nullSafe to write a null profile.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("is_anonymous")
        booleanAdapter.toJson(writer, value.anonymous)
        writer.endObject()
    }
}
