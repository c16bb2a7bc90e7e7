/*
 * Converts SocialLoginRequest to and from a JSON object with the keys token, provider, name and
 * platform. token and provider are required. For the defaulted name and platform, a bitmask
 * records which ones appeared. The primary constructor runs only when both appeared; otherwise a
 * reflective Kotlin defaults constructor fills in the gaps. toJson writes all four keys in a fixed
 * order.
 */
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
    /**
     * This order sets the indices 0 to 3 that the when branches in fromJson match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token", "provider", "name",
            "platform")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "token")

    private val socialProviderAdapter: JsonAdapter<SocialProvider> =
            moshi.adapter(SocialProvider::class.java, emptySet(), "provider")

    /**
     * A separate nullable adapter lets an explicit JSON null for name through, where the non-null
     * keys would throw.
     */
    private val stringAdapter1: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<SocialLoginRequest>? = null

    public override fun fromJson(reader: JsonReader): SocialLoginRequest {
        reader.beginObject()
        // A cleared bit marks a defaulted parameter that was present in the JSON
        var mask0 = -1
        var token: String? = null
        var provider: SocialProvider? = null
        var name: String? = null
        var platform: String? = null
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("token", "token", reader)
                1 -> provider = socialProviderAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("provider", "provider", reader)
                2 -> {
                    name = stringAdapter1.fromJson(reader)
                    // Clears bit 2 (value 4), which is name's parameter position. The bit is
                    // cleared even when the JSON value is null.
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    platform = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("platform", "platform", reader)
                    // Clears bit 3 (value 8). With both keys read, -1 and 4.inv() and 8.inv()
                    // gives -13.
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -13 means name and platform were both present. platform is non-null here
        // because its bit is cleared only after a non-null read.
        if (mask0 == -13) {
            return SocialLoginRequest(
                    token = token ?: throw Util.missingProperty("token", "token", reader),
                    provider = provider ?: throw Util.missingProperty("provider", "provider",
                    reader),
                    name = name,
                    platform = platform as String)
        } else {
            // Let the synthetic defaults constructor fill in the missing values
            val localConstructor: Constructor<SocialLoginRequest> = this.constructorRef
                    ?: SocialLoginRequest::class.java.getDeclaredConstructor(String::class.java,
                    SocialProvider::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Example: JSON with token, provider and platform but no name leaves the mask at -9.
            // Bit 2 stays set, so name takes its default of null. The last null fills the marker
            // parameter.
            return localConstructor.newInstance(
                    token ?: throw Util.missingProperty("token", "token", reader),
                    provider ?: throw Util.missingProperty("provider", "provider", reader),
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
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("provider")
        socialProviderAdapter.toJson(writer, value_.provider)
        writer.name("name")
        stringAdapter1.toJson(writer, value_.name)
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.endObject()
    }

    /**
     * Capacity 40 matches the length of the built text: 20 + 1 + 18 + 1.
     */
    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter").append('(').append("SocialLoginRequest").append(')')
    }
}
