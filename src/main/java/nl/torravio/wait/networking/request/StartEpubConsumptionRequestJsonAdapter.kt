/*
 * Converts StartEpubConsumptionRequest to and from a JSON object with the keys epub_id, action and
 * type. fromJson consumes the whole object and remembers in a bit mask which of action and type it
 * saw. At the end it uses that mask to choose either the primary constructor or a reflective one
 * that supplies "START" and "EPUB" for whatever was absent. toJson emits all three keys, so the
 * defaults are always sent explicitly. The reflective constructor is resolved once and cached.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JSON adapter to create StartEpubConsumptionRequest payloads.
 */
class StartEpubConsumptionRequestJsonAdapter(moshi: Moshi) : JsonAdapter<StartEpubConsumptionRequest>() {

    /**
     * This order fixes the indices 0, 1 and 2 handled in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("epub_id", "action", "type")

    private val epubIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "epubId")

    /**
     * Shared by the action and type fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "action")

    /**
     * Null until a decode first lacks action or type; the looked-up constructor is then stored and
     * reused.
     */
    @Volatile
    private var constructorRef: Constructor<StartEpubConsumptionRequest>? = null

    override fun fromJson(reader: JsonReader): StartEpubConsumptionRequest {
        var epubId: Int? = null
        var mask = -1 // Bits of the defaulted parameters (action, type) stay set until they are read.
        var action: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped with their values, so extra fields in the input
            // are ignored.
            when (reader.selectName(options)) {
                0 -> epubId = epubIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("epubId",
                        "epub_id", reader)
                1 -> {
                    action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"epub_id":3,"action":"STOP"} clears only bit 2 and leaves -3. The else branch
        // then passes the mask, which tells the constructor which parameters to default, with null
        // in the marker slot, giving action "STOP" and type "EPUB". Input without epub_id throws
        // missingProperty on both branches.
        return when (mask) {
        // All defaulted parameters were read.
            -7 -> StartEpubConsumptionRequest(epubId = epubId ?: throw Util.missingProperty("epubId", "epub_id", reader),
                    action = action!!, type = type!!)
            else -> {
                (constructorRef ?: StartEpubConsumptionRequest::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { constructorRef = it })
                        .newInstance(epubId ?: throw Util.missingProperty("epubId", "epub_id", reader), action, type, mask, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: StartEpubConsumptionRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order is fixed as epub_id, action, type, regardless of input order.
        writer.beginObject()
        writer.name("epub_id")
        epubIdAdapter.toJson(writer, value.epubId)
        writer.name("action")
        stringAdapter.toJson(writer, value.action)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * 49 is 21 characters for "GeneratedJsonAdapter(", 27 for the class name and 1 for ")".
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter").append('(').append("StartEpubConsumptionRequest")
                .append(')')
    }
}
