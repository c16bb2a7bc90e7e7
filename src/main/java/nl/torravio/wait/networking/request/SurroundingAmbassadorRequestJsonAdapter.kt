/*
 * Converts SurroundingAmbassadorRequest to and from a JSON object with the keys name, email,
 * surrounding_id and comment. fromJson gathers each known key into a nullable local and skips
 * unknown keys. Only after the object closes does it check that name, email and surrounding_id
 * were all seen, so no defaults or reflection are involved. toJson writes all four keys in a fixed
 * order and passes comment through even when it is null.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class SurroundingAmbassadorRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SurroundingAmbassadorRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("name",
            "email",
            "surrounding_id",
            "comment")

    /**
     * Used for both name and email.
     */
    private val nameAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "name")

    /**
     * Adapter for the primitive int type, so a null from it is treated as an error below.
     */
    private val surroundingIdAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "surroundingId")

    private val commentAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "comment")

    override fun fromJson(reader: JsonReader): SurroundingAmbassadorRequest {
        var name: String? = null
        var email: String? = null
        var surroundingId: Int? = null
        var comment: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for name, email or surrounding_id fails at once; a repeated key
                // overwrites the earlier value.
                0 -> name = nameAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
                1 -> email = nameAdapter.fromJson(reader) ?: throw unexpectedNull("email", "email", reader)
                2 -> surroundingId = surroundingIdAdapter.fromJson(reader) ?:
                        throw unexpectedNull("surroundingId", "surrounding_id", reader)
                // No null check: an explicit null and an absent comment both end up as null.
                3 -> comment = commentAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared fails here with missingProperty, which names both the
        // property and its JSON key; for example, an object without email fails even if the other
        // three keys are present.
        return SurroundingAmbassadorRequest(
                name = name ?: throw missingProperty("name", "name", reader),
                email = email ?: throw missingProperty("email", "email", reader),
                surroundingId = surroundingId ?: throw missingProperty("surroundingId",
                        "surrounding_id", reader),
                comment = comment
        )
    }

    override fun toJson(writer: JsonWriter, value: SurroundingAmbassadorRequest?) {
        // Rejects a null value outright instead of writing JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("email")
        nameAdapter.toJson(writer, value.email)
        writer.name("surrounding_id")
        surroundingIdAdapter.toJson(writer, value.surroundingId)
        writer.name("comment")
        // Comment is written even when it is null, so the key is always present in the output.
        commentAdapter.toJson(writer, value.comment)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(50) {
            append("GeneratedJsonAdapter(").append("SurroundingAmbassadorRequest").append(')')
        }
    }
}
