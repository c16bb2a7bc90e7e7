/*
 * Converts TurnPageRequest to and from JSON, with page_id required and action optional. fromJson
 * records in a bitmask whether action was read. If it was, the normal constructor is called;
 * otherwise the Kotlin defaults constructor is found by reflection, cached in constructorRef and
 * called, so that action takes its declared default. toJson always writes both keys.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A [JsonAdapter] for [TurnPageRequest].
 */
internal class TurnPageRequestJsonAdapter(moshi: Moshi) : JsonAdapter<TurnPageRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "page_id",
        "action",
    )

    private val pageIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "pageId")

    private val actionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "action")

    /**
     * Volatile so that a constructor looked up on one thread is seen by others. Concurrent first
     * calls may each look it up, and the last store wins.
     */
    @Volatile
    private var constructorRef: Constructor<TurnPageRequest>? = null

    override fun fromJson(reader: JsonReader): TurnPageRequest {
        var pageId: Int? = null
        var action: String? = null
        // All bits set means every defaultable parameter still needs its default. Bit 1 (value 2)
        // belongs to action, the second parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    pageId = pageIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageId", "page_id", reader)
                }
                1 -> {
                    action = actionAdapter.fromJson(reader)
                    if (action == null) throw Util.unexpectedNull("action", "action", reader)
                    // Clearing bit 1 gives -1 and ~2 = -3, which is 0xfffffffd, the value tested
                    // after the loop.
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
        // Example: {"page_id":3,"action":"X"} leaves mask0 at 0xfffffffd and takes this branch,
        // while {"page_id":3} leaves it at -1 and takes the reflective one.
        return if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            TurnPageRequest(
                pageId = pageId ?: throw Util.missingProperty("pageId", "page_id", reader),
                action = action as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<TurnPageRequest> = this.constructorRef ?:
                TurnPageRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // With mask0 = -1 and action null, bit 1 tells the constructor to use the default
            // action. The trailing null fills the marker parameter.
            localConstructor.newInstance(
                pageId ?: throw Util.missingProperty("pageId", "page_id", reader),
                action,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TurnPageRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page_id")
        pageIdAdapter.toJson(writer, value.pageId)
        writer.name("action")
        actionAdapter.toJson(writer, value.action)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TurnPageRequest)"
}
