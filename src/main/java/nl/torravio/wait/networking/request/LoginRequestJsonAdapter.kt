/*
 * Converts LoginRequest to and from JSON with five string keys. fromJson collects each key into a
 * local and uses mask0 to track which of the three defaulted properties were absent. If all three
 * were present, it calls the public constructor. Otherwise, it calls Kotlin's synthetic defaults
 * constructor through reflection and passes the mask, so omitted properties take their declared
 * defaults. That constructor is looked up once and cached in constructorRef. toJson always writes
 * all five keys.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("username", "password", "grant_type", "client_id", "client_secret")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "username")


    /**
     * Volatile, so a constructor stored by one thread is visible to others; two threads racing
     * here may both perform the lookup, which only repeats it.
     */
    @Volatile
    private var constructorRef: Constructor<LoginRequest>? = null

    override fun fromJson(reader: JsonReader): LoginRequest? {
        var grantType: String? = null
        var clientId: String? = null
        var clientSecret: String? = null
        // Starts with all bits set. Bits 2, 3 and 4 stand for grant_type, client_id and
        // client_secret (the third to fifth constructor parameters), and a set bit tells the
        // defaults constructor to use the default.
        var mask0 = -1
        var username: String? = null
        var password: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
                            "username", reader)
                }
                1 -> {
                    password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
                            "password", reader)
                }
                2 -> {
                    grantType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grant_type",
                            "grant_type", reader)
                    // Clears bit 2 (value 4) to record that grant_type was supplied.
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    clientId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_id",
                            "client_id", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    clientSecret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_secret",
                            "client_secret", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe3 is -1 with bits 2, 3 and 4 cleared (4 + 8 + 16 = 0x1c), so equality means all
        // three defaulted keys were read, and the casts below cannot fail. For example, a body
        // with only username and password leaves mask0 at -1 and takes the reflective path.
        if (mask0 == 0xffffffe3.toInt()) {
            // All parameters with defaults are non-null, we can call the constructor directly.
            return LoginRequest(
                    username ?: throw Util.missingProperty("username", "username", reader),
                    password ?: throw Util.missingProperty("password", "password", reader),
                    grantType as String,
                    clientId as String,
                    clientSecret as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The synthetic constructor takes the five properties, then the int mask, then a
                // DefaultConstructorMarker.
                localConstructor = LoginRequest::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Null is passed for absent defaulted fields and for the marker, and the set mask bits
            // make the constructor substitute the defaults; username and password still throw if
            // missing.
            return localConstructor.newInstance(
                    username ?: throw Util.missingProperty("username", "username", reader),
                    password ?: throw Util.missingProperty("password", "password", reader),
                    grantType,
                    clientId,
                    clientSecret,
                    mask0

                    , null)
        }
    }

    override fun toJson(writer: JsonWriter, value: LoginRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        stringAdapter.toJson(writer, value.username)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        writer.name("grant_type")
        stringAdapter.toJson(writer, value.grant_type)
        writer.name("client_id")
        stringAdapter.toJson(writer, value.client_id)
        writer.name("client_secret")
        stringAdapter.toJson(writer, value.client_secret)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(34) { append("GeneratedJsonAdapter(LoginRequest)") }
    }
}
