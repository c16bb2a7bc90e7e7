/*
 * Converts StopAudioBookConsumptionRequest objects to and from JSON objects with the keys
 * stopped_at, action and type. fromJson reads the keys in any order, matches each name against the
 * options table and hands the value to that field's adapter. It then builds the object directly,
 * or, if any key was absent, through a reflective constructor that fills in the class's defaults.
 * toJson writes all three keys in a fixed order. The reflected constructor is looked up the first
 * time it is needed and kept in constructorRef for later reads.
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

class StopAudioBookConsumptionRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StopAudioBookConsumptionRequest>() {

    /**
     * selectName returns the index of a name in this list, so 0, 1 and 2 in fromJson stand for
     * stopped_at, action and type; reordering these names would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stopped_at",
            "action",
            "type")

    private val stoppedAtAdapter: JsonAdapter<DateTime> = moshi.adapter<DateTime>(
            DateTime::class.java, emptySet(), "stoppedAt")

    /**
     * One String adapter serves both action and type.
     */
    private val actionAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "action")

    /**
     * Volatile so a constructor stored by one thread is visible to the others; concurrent first
     * reads may each look it up, and the last store remains.
     */
    @Volatile
    private var constructorRef: Constructor<StopAudioBookConsumptionRequest>? = null

    override fun fromJson(reader: JsonReader): StopAudioBookConsumptionRequest {
        var stoppedAt: DateTime? = null
        var action: String? = null
        var type: String? = null
        // Each read property clears its bit; -8 means all three were present
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Unlike action and type, a null result is accepted here as is.
                    stoppedAt = stoppedAtAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    action = actionAdapter.fromJson(reader) ?: throw unexpectedNull("action",
                            "action", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    type = actionAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type",
                            reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 has every bit set; clearing bits 0, 1 and 2 leaves ...11111000, which is -8.
        return if (mask == -8) {
            // The !! cannot fail, because bits 1 and 2 are cleared only after a non-null action
            // and type were stored.
            StopAudioBookConsumptionRequest(stoppedAt, action!!, type!!)
        } else {
            // At least one key was missing. For example, reading only action gives -1 and not 2 =
            // -3, which leaves bits 0 and 2 set, so this constructor, taking the mask and a marker
            // argument, puts the declared defaults into stoppedAt and type.
            @Suppress("UNCHECKED_CAST")
            val localConstructor =
                    (this.constructorRef ?:
                            StopAudioBookConsumptionRequest::class.java.getDeclaredConstructor(
                            DateTime::class.java, String::class.java, String::class.java,
                                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                                    .also { this.constructorRef = it }) as Constructor<StopAudioBookConsumptionRequest>

            localConstructor.newInstance(stoppedAt, action, type, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: StopAudioBookConsumptionRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stopped_at")
        stoppedAtAdapter.toJson(writer, value.stoppedAt)
        writer.name("action")
        actionAdapter.toJson(writer, value.action)
        writer.name("type")
        actionAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(53) {
            append("GeneratedJsonAdapter(").append("StopAudioBookConsumptionRequest").append(')')
        }
    }
}
