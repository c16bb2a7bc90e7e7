/*
 * Converts StopEpubConsumptionRequest to and from a JSON object with the keys stopped_at, action
 * and type. fromJson fills a nullable local for each key it sees and clears that key's bit in a
 * mask. If all three bits are cleared it calls the constructor directly; otherwise it uses a
 * cached reflective constructor that supplies the defaults null, "STOP" and "EPUB". toJson writes
 * all three keys in a fixed order.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import org.joda.time.DateTime
import java.lang.reflect.Constructor

class StopEpubConsumptionRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StopEpubConsumptionRequest>() {

    /**
     * Index order matters: selectName returns 0, 1 or 2 in this order, which the branches in
     * fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stopped_at",
            "action",
            "type")

    private val stoppedAtAdapter: JsonAdapter<DateTime> = moshi.adapter<DateTime>(
            DateTime::class.java, emptySet(), "stoppedAt")

    /**
     * Shared by action and type, both plain strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "action")

    /**
     * Stored on the first read that misses a key; volatile so the reference is visible across
     * threads.
     */
    @Volatile
    private var constructorRef: Constructor<StopEpubConsumptionRequest>? = null

    override fun fromJson(reader: JsonReader): StopEpubConsumptionRequest {
        var stoppedAt: DateTime? = null
        var action: String? = null
        var type: String? = null
        // Each read property clears its bit; -8 means all three were present
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // No null check, since stoppedAt is nullable; an explicit null still clears
                    // bit 0.
                    stoppedAt = stoppedAtAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    action = stringAdapter.fromJson(reader) ?: throw unexpectedNull("action",
                            "action", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    type = stringAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type",
                            reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown keys are skipped with their values instead of failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bits 0, 1 and 2 cleared from -1 give ...11111000, which is -8.
        return if (mask == -8) {
            // The !! is safe to reach, because bits 1 and 2 are cleared only after a non-null
            // string was stored.
            StopEpubConsumptionRequest(stoppedAt, action!!, type!!)
        } else {
            // Some key was missing. For example, {"stopped_at": ...} alone gives mask -1 and not 1
            // = -2, so bits 1 and 2 are set and this constructor yields action "STOP" and type
            // "EPUB".
            @Suppress("UNCHECKED_CAST")
            val localConstructor =
                    (this.constructorRef ?:
                            StopEpubConsumptionRequest::class.java.getDeclaredConstructor(
                            DateTime::class.java, String::class.java, String::class.java,
                                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                                    .also { this.constructorRef = it }) as Constructor<StopEpubConsumptionRequest>

            localConstructor.newInstance(stoppedAt, action, type, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: StopEpubConsumptionRequest?) {
        // Null values are refused; callers that must write null wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stopped_at")
        stoppedAtAdapter.toJson(writer, value.stoppedAt)
        writer.name("action")
        stringAdapter.toJson(writer, value.action)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(48) {
            append("GeneratedJsonAdapter(").append("StopEpubConsumptionRequest").append(')')
        }
    }
}
