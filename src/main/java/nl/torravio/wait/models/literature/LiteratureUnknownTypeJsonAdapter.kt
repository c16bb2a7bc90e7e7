/*
 * Converts LiteratureUnknownType to and from a JSON object whose only recognised key is "type",
 * and hands that value to a Moshi String adapter. fromJson skips every other key and uses a
 * bitmask to record whether "type" appeared. If it did, the primary constructor is called
 * directly. If not, Kotlin's synthetic defaults constructor is looked up once by reflection,
 * cached in constructorRef, and called with the mask. toJson always emits the "type" key.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class LiteratureUnknownTypeJsonAdapter(moshi: Moshi) : JsonAdapter<LiteratureUnknownType>() {
    /**
     * Holds the cached reflective constructor. Volatile makes a lookup done on one thread visible
     * to the others, and two threads racing here only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LiteratureUnknownType>? = null
    private val options: JsonReader.Options = JsonReader.Options.of("type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "type")

    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(").append("LiteratureUnknownType").append(')')
        }

    override fun fromJson(reader: JsonReader): LiteratureUnknownType {
        reader.beginObject()
        var type: String? = null
        // Bit 0 is cleared once "type" has been read
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 1.inv()
                }
            }
        }
        reader.endObject()
        // -2 is -1 with only bit 0 cleared, so "type" was read, and it is non-null here because a
        // JSON null throws above.
        if (mask == -2) {
            return LiteratureUnknownType(
                type = type as String
            )
        }
        // "type" was absent: the default-arguments constructor supplies its default value
        val localConstructor: Constructor<LiteratureUnknownType> = this.constructorRef
            ?: LiteratureUnknownType::class.java.getDeclaredConstructor(
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // At this point type is null and mask is -1, so the set bit 0 tells the constructor to use
        // the default for its first parameter; the trailing null fills the marker argument.
        return localConstructor.newInstance(type, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: LiteratureUnknownType?) {
        if (value == null) {
            // A null value is rejected rather than written as JSON null; nullSafe() handles null
            // before this method is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " + "values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
