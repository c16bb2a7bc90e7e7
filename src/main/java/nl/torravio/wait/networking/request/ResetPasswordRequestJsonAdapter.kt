/*
 * Converts ResetPasswordRequest to and from a JSON object that holds one email string. fromJson
 * skips unknown keys and keeps the last email value it sees. It throws when email is null or
 * absent. toJson writes the single key and rejects a null request.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
        names = ["RedundantVisibilityModifier", "ArrayInDataClass", "UnnecessaryOptInAnnotation"]
)
public class ResetPasswordRequestJsonAdapter(moshi: Moshi) :
        JsonAdapter<ResetPasswordRequest>() {
    /**
     * With a single option, selectName yields 0 for email and -1 for every other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "email")

    public override fun fromJson(reader: JsonReader): ResetPasswordRequest {
        reader.beginObject()
        var email: String? = null
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> email = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("email", "email", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing email is detected only here, after endObject has consumed the whole object.
        return ResetPasswordRequest(
                email = email ?: throw Util.missingProperty("email", "email", reader)
                )
    }

    public override fun toJson(writer: JsonWriter, value_: ResetPasswordRequest?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }

    /**
     * Capacity 42 matches the length of the built text: 20 + 1 + 20 + 1.
     */
    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter").append('(').append("ResetPasswordRequest").append(')')
    }
}
