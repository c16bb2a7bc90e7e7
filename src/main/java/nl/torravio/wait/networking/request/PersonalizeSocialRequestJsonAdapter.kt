/*
 * Moshi adapter that reads and writes PersonalizeSocialRequest as a JSON object keyed token,
 * provider, name, type and platform. fromJson walks the object once, storing each known key and
 * recording in a bitmask which of the three defaulted parameters were read. If all three were read
 * it calls the primary constructor. Otherwise it uses a reflective constructor that applies the
 * Kotlin defaults, looked up once and kept in constructorRef. toJson writes all five keys in a
 * fixed order.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.torravio.wait.models.SocialProvider

class PersonalizeSocialRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersonalizeSocialRequest>() {
    /**
     * Key order fixes the indexes selectName returns, 0 for token through 4 for platform.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token", "provider", "name",
        "type", "platform")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "token")
    private val providerAdapter: JsonAdapter<SocialProvider> =
        moshi.adapter(SocialProvider::class.java, emptySet(), "provider")
    /**
     * Name gets its own adapter because it may be null, while the other string fields reject null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Filled on the first read that needs defaults and reused by every later one.
     */
    @Volatile
    private var constructorRef: Constructor<PersonalizeSocialRequest>? = null

    override fun fromJson(reader: JsonReader): PersonalizeSocialRequest {
        var token: String? = null
        var provider: SocialProvider? = null
        var name: String? = null
        var type: String? = null
        var platform: String? = null
        // Starts with all bits set; bits 0x4, 0x8 and 0x10 stand for name, type and platform and
        // are cleared when that key is read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("token",
                        "token", reader)
                1 -> provider = providerAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("provider", "provider", reader)
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // Cleared even for an explicit JSON null, so that null is kept as read.
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type",
                            "type", reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    platform = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("platform",
                            "platform", reader)
                    mask = mask and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown keys are skipped with their values; a repeated known key overwrites
                    // the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: reading all three defaulted keys clears 0x1C from -1, giving 0xffffffe3; a
        // missing name leaves bit 0x4 set, giving 0xffffffe7 and the reflective path.
        if (mask == 0xffffffe3.toInt()) {
            // All defaulted parameters were present, call the constructor directly
            return PersonalizeSocialRequest(
                token = token ?: throw Util.missingProperty("token", "token", reader),
                provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
                name = name,
                type = type!!,
                platform = platform!!
            )
        }

        // Some defaults are needed, use the synthetic defaults constructor
        val constructor = constructorRef ?:
        PersonalizeSocialRequest::class.java.getDeclaredConstructor(
            String::class.java, SocialProvider::class.java, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // Each set bit in mask makes the constructor use the default for that slot in place of the
        // null passed; token and provider still throw when absent.
        return constructor.newInstance(token ?: throw Util.missingProperty("token", "token",
            reader), provider ?: throw Util.missingProperty("provider", "provider", reader),
            name, type, platform, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: PersonalizeSocialRequest?) {
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("provider")
        providerAdapter.toJson(writer, value.provider)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.endObject()
    }

    /**
     * Capacity 46 is the exact length: 21 prefix characters, 24 for the class name and the closing
     * bracket.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PersonalizeSocialRequest").append(')')
    }
}
