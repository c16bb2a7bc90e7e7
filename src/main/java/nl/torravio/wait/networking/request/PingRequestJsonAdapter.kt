/*
 * Moshi adapter for PingRequest as a JSON object with one key, action. While reading it tracks in
 * a bitmask whether action appeared. If it did, the plain constructor runs; otherwise a cached
 * reflective constructor fills in the default.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PingRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PingRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("action")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "action")

    /**
     * Set on the first read without action and reused afterward.
     */
    @Volatile
    private var constructorRef: Constructor<PingRequest>? = null

    override fun fromJson(reader: JsonReader): PingRequest {
        var action: String? = null
        // Bit 0x1 stands for action and is cleared once it is read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    action = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("action", "action",
                            reader)
                    mask = mask and 0x00000001.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: reading action gives 0xfffffffe; a missing action leaves -1, so the constructor
        // gets null with bit 0x1 set and uses PING.
        if (mask == 0xfffffffe.toInt()) {
            // All defaulted parameters were present, call the constructor directly
            return PingRequest(action = action!!)
        }

        // Some defaults are needed, use the synthetic defaults constructor
        val constructor = constructorRef ?:
        PingRequest::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return constructor.newInstance(action, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: PingRequest?) {
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("action")
        stringAdapter.toJson(writer, value.action)
        writer.endObject()
    }

    /**
     * Capacity 33 matches the text: 21 prefix characters, 11 for the name and the closing bracket.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("PingRequest").append(')')
    }
}
