/*
 * Converts PersonalizeRegularRequest to and from JSON with six string keys, all read and written
 * through one String adapter. Five keys are required. type has a default, so parsing tracks in
 * mask0 whether type was read. It then picks either the primary constructor or Kotlin's
 * default-argument constructor, which is found by reflection once and cached in constructorRef.
 * Writing emits all six keys in declaration order, including type.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PersonalizeRegularRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<PersonalizeRegularRequest>() {

    /**
     * A key's position in this list is what selectName returns, so the when branches 0 to 5 depend
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "email", "password", "password_confirmation", "gender", "type"
    )

    /**
     * One adapter serves all six fields, because each is a String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<PersonalizeRegularRequest>? = null

    override fun fromJson(reader: JsonReader): PersonalizeRegularRequest {
        reader.beginObject()

        var type: String? = null
        var name: String? = null
        var email: String? = null
        var password: String? = null
        var passwordConfirmation: String? = null
        var gender: String? = null

        // All bits start set. Bit 5 (0x20) matches type, the sixth constructor parameter, and is
        // cleared only when type is read. A bit still set makes the default-argument constructor
        // use "REGULAR".
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Each required key throws unexpectedNull on a JSON null. A repeated key
                // overwrites the earlier value, and unknown keys are skipped.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                2 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password", "password", reader)
                3 -> passwordConfirmation = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("password_confirmation", "password_confirmation", reader)

                4 -> gender = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gender", "gender", reader)
                5 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    // -1 and 0x20.inv() gives 0xFFFFFFDF, the value tested below.
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // All defaulted parameters were present: call the primary constructor directly
        return if (mask0 == 0xFFFFFFDF.toInt()) {
            // Missing required keys are checked left to right. For example, with both email and
            // gender absent, the error names email.
            PersonalizeRegularRequest(
                name ?: throw Util.missingProperty("name", "name", reader), email
                    ?: throw Util.missingProperty("email", "email", reader), password
                    ?: throw Util.missingProperty("password", "password", reader), passwordConfirmation
                    ?: throw Util.missingProperty(
                        "password_confirmation", "password_confirmation",
                        reader
                    ), gender ?: throw Util.missingProperty("gender", "gender", reader), type as String
            )
        } else {
            // The parameter types are six Strings, the Int mask and the marker class, which is the
            // shape Kotlin gives a constructor with default arguments.
            val localConstructor: Constructor<PersonalizeRegularRequest> =
                this.constructorRef ?: PersonalizeRegularRequest::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also {
                        this.constructorRef = it
                    }
            // Example: for a body without type, mask0 stays -1 and type is passed as null. The
            // constructor fills in "REGULAR" because bit 5 is set. The five required keys are
            // still checked for absence first.
            localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                email ?: throw Util.missingProperty("email", "email", reader),
                password ?: throw Util.missingProperty("password", "password", reader),
                passwordConfirmation ?: throw Util.missingProperty(
                    "password_confirmation", "password_confirmation",
                    reader
                ),
                gender ?: throw Util.missingProperty("gender", "gender", reader), type,
                mask0, null
            )
        }
    }

    /**
     * Fields are written in the same order as in options, and type is always written, even when it
     * is REGULAR.
     */
    override fun toJson(writer: JsonWriter, value: PersonalizeRegularRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("email")
        this.stringAdapter.toJson(writer, value.email)
        writer.name("password")
        this.stringAdapter.toJson(writer, value.password)
        writer.name("password_confirmation")
        this.stringAdapter.toJson(writer, value.password_confirmation)
        writer.name("gender")
        this.stringAdapter.toJson(writer, value.gender)
        writer.name("type")
        this.stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * 47 = 21 + 25 + 1, the exact length of the built text.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("PersonalizeRegularRequest").append(')')
    }
}
