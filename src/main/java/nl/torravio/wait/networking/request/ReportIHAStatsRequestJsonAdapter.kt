/*
 * Converts ReportIHAStatsRequest to and from a JSON object with the keys ids and type. fromJson
 * reads ids as a List of Int, which is then copied into an ArrayList, and reads type as a String.
 * A bitmask records whether the defaulted type key appeared. If it did, the primary constructor is
 * called directly. If it did not, a reflective Kotlin defaults constructor supplies impressum.
 * toJson always writes both keys.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@Suppress(
        names = ["RedundantVisibilityModifier", "ArrayInDataClass", "UnnecessaryOptInAnnotation"]
)
public class ReportIHAStatsRequestJsonAdapter(moshi: Moshi) :
        JsonAdapter<ReportIHAStatsRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ids", "type")

    /**
     * Generic element types must be boxed, hence the Integer object type. Moshi has adapters for
     * List, not ArrayList, so the list read is copied into an ArrayList.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "ids")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<ReportIHAStatsRequest>? = null

    public override fun fromJson(reader: JsonReader): ReportIHAStatsRequest {
        reader.beginObject()
        var ids: ArrayList<Int>? = null
        var type: String? = null
        // A cleared bit marks a defaulted parameter that was present in the JSON
        var mask0 = -1
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                // ids has no default, so reading it leaves the mask alone; whether it is present
                // is checked only when the object is built.
                0 -> ids = listOfIntAdapter.fromJson(reader)?.let { ArrayList(it) }
                    ?: throw Util.unexpectedNull("ids", "ids", reader)
                1 -> {
                    type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                    // Clears bit 1 (value 2), which is type's position among the constructor
                    // parameters: -1 and 2.inv() gives -3.
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -3 means type was read, so every argument is known. type cannot be null here
        // because its bit is cleared only after a non-null read.
        if (mask0 == -3) {
            return ReportIHAStatsRequest(
                    ids = ids ?: throw Util.missingProperty("ids", "ids", reader),
                    type = type as String)
        } else {
            // Let the synthetic defaults constructor fill in the missing values
            val localConstructor: Constructor<ReportIHAStatsRequest> = this.constructorRef
                    ?: ReportIHAStatsRequest::class.java.getDeclaredConstructor(ArrayList::class.java,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // A set bit in mask0 tells the constructor to use that parameter's default. With type
            // absent, the mask stays -1 and type becomes impressum. The trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(
                    ids ?: throw Util.missingProperty("ids", "ids", reader),
                    type,
                    mask0,
                    null)
        }
    }

    public override fun toJson(writer: JsonWriter, value_: ReportIHAStatsRequest?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ids")
        listOfIntAdapter.toJson(writer, value_.ids)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    /**
     * Capacity 43 matches the length of the built text: 20 + 1 + 21 + 1.
     */
    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter").append('(').append("ReportIHAStatsRequest").append(')')
    }
}
