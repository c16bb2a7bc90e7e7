package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util
import nl.torravio.wait.models.SocialProvider

@Suppress(
        names = ["RedundantVisibilityModifier", "ArrayInDataClass", "UnnecessaryOptInAnnotation"]
)
public class SocialLoginRequestJsonAdapter(moshi: Moshi) :
        JsonAdapter<SocialLoginRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token", "provider", "name",
            "platform")

    /**
     * Shared by token and platform; the nullable name has its own adapter.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "token")

    private val socialProviderAdapter: JsonAdapter<SocialProvider> =
            moshi.adapter(SocialProvider::class.java, emptySet(), "provider")

    /**
     * Same String type but nullable, so a JSON null name is accepted.
     */
    private val stringAdapter1: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Volatile so a constructor cached by one thread is seen by others; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SocialLoginRequest>? = null

    public override fun fromJson(reader: JsonReader): SocialLoginRequest {
        var _reader = reader
        _reader.beginObject()
        // A cleared bit marks a defaulted parameter that was present in the JSON
        var mask0 = -1
        var token: String? = null
        var provider: SocialProvider? = null
        var name: String? = null
        var platform: String? = null
        while(_reader.hasNext()) {
            when(_reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(_reader)
                    ?: throw Util.unexpectedNull("token", "token", _reader)
                1 -> provider = socialProviderAdapter.fromJson(_reader)
                    ?: throw Util.unexpectedNull("provider", "provider", _reader)
                2 -> {
                    name = stringAdapter1.fromJson(_reader)
                    // Bit 2 (value 4) is name; it clears even for an explicit null, which keeps
                    // the null as written.
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    platform = stringAdapter.fromJson(_reader)
                        ?: throw Util.unexpectedNull("platform", "platform", _reader)
                    // Bit 3 (value 8) is platform, the fourth parameter.
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // -13 is -1 with bits 2 and 3 cleared (4 + 8 = 12): both defaulted fields were present, so
        // platform is non-null here.
        if (mask0 == -13) {
            return SocialLoginRequest(
                    token = token ?: throw Util.missingProperty("token", "token", _reader),
                    provider = provider ?: throw Util.missingProperty("provider", "provider",
                    _reader),
                    name = name,
                    platform = platform as String)
        } else {
            // Let the synthetic defaults constructor fill in the missing values
            val localConstructor: Constructor<SocialLoginRequest> = this.constructorRef
                    ?: SocialLoginRequest::class.java.getDeclaredConstructor(String::class.java,
                    SocialProvider::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Still-set mask bits make the synthetic constructor substitute defaults: null for
            // name, "ANDROID" for platform.
            return localConstructor.newInstance(
                    token ?: throw Util.missingProperty("token", "token", _reader),
                    provider ?: throw Util.missingProperty("provider", "provider", _reader),
                    name,
                    platform,
                    mask0,
                    null)
        }
    }

    public override fun toJson(writer: JsonWriter, value_: SocialLoginRequest?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        var _writer = writer
        _writer.beginObject()
        _writer.name("token")
        stringAdapter.toJson(_writer, value_.token)
        _writer.name("provider")
        socialProviderAdapter.toJson(_writer, value_.provider)
        _writer.name("name")
        stringAdapter1.toJson(_writer, value_.name)
        _writer.name("platform")
        stringAdapter.toJson(_writer, value_.platform)
        _writer.endObject()
    }

    /**
     * 40 = 20 + 1 + 18 + 1 characters.
     */
    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter").append('(').append("SocialLoginRequest").append(')')
    }
}
