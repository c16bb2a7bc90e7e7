/*
 * Reads and writes StopConsumptionRequest as a JSON object with a single action key. fromJson
 * skips unknown keys and rejects an explicit null action. If action is absent, it builds the
 * object through a cached reflective constructor that applies the class default. toJson writes the
 * action key every time.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class StopConsumptionRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StopConsumptionRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("action")

    private val actionAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "action")

    /**
     * Looked up on the first read that lacks action and reused afterwards; volatile so other
     * threads see the stored value.
     */
    @Volatile
    private var constructorRef: Constructor<StopConsumptionRequest>? = null

    override fun fromJson(reader: JsonReader): StopConsumptionRequest {
        var action: String? = null
        // The read property clears its bit; -2 means it was present
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    action = actionAdapter.fromJson(reader) ?: throw unexpectedNull("action",
                            "action", reader)
                    // Clearing bit 0 turns -1 into -2.
                    mask = mask and 1.inv()
                }
                -1 -> {
                    // Keys other than action are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask == -2) {
            // The !! cannot fail, because the mask is -2 only after a non-null action was stored.
            StopConsumptionRequest(action!!)
        } else {
            // Action was absent, so the mask is still -1. For example, {} reaches this branch and
            // yields action "STOP", because this constructor, given the mask and a marker
            // argument, uses the default for each parameter whose bit is set.
            @Suppress("UNCHECKED_CAST")
            val localConstructor =
                    (this.constructorRef ?:
                            StopConsumptionRequest::class.java.getDeclaredConstructor(String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }) as Constructor<StopConsumptionRequest>

            localConstructor.newInstance(action, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: StopConsumptionRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("action")
        actionAdapter.toJson(writer, value.action)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(44) {
            append("GeneratedJsonAdapter(").append("StopConsumptionRequest").append(')')
        }
    }
}
