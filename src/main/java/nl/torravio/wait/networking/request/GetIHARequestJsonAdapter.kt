/*
 * Converts GetIHARequest to and from a JSON object keyed type, category, location and max_results.
 * fromJson reads the keys in any order and skips unknown ones. It records in mask0 whether
 * max_results appeared, and that mask picks between the plain constructor and a default-arguments
 * constructor. That second constructor is found by reflection and cached in constructorRef. toJson
 * writes all four keys in a fixed order.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [GetIHARequest].
 */
public class GetIHARequestJsonAdapter(moshi: Moshi) : JsonAdapter<GetIHARequest>() {
    /**
     * The key order fixes the indices selectName returns: 0 type, 1 category, 2 location, 3
     * max_results. Reordering it means reordering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "category", "location",
            "max_results")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    private val userLocationRequestAdapter: JsonAdapter<UserLocationRequest> =
        moshi.adapter(UserLocationRequest::class.java, emptySet(), "location")

    /**
     * Primitive int adapter, so a JSON null for max_results throws instead of falling back to the
     * default.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "maxResults")

    /**
     * Filled in the first time a body omits max_results, then reused. Volatile makes a stored
     * lookup visible to other threads, though two first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GetIHARequest>? = null

    /**
     * The capacity of 35 equals the exact length of the built string.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("GetIHARequest").append(')')
    }

    override fun fromJson(reader: JsonReader): GetIHARequest {
        var type: String? = null
        var category: String? = null
        var location: UserLocationRequest? = null
        // Placeholder 0: when max_results is absent, mask bit 3 stays set and the constructor
        // applies the default 10 instead.
        var maxResults: Int = 0
        // Bit i set means parameter i takes its default. Starting at -1 sets every bit, and only
        // bit 3, for maxResults (the one parameter with a default), is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws here. An absent key is caught after the loop by
                // missingProperty.
                0 -> type = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                1 -> category = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("category", "category", reader)
                2 -> location = userLocationRequestAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("location", "location", reader)
                3 -> {
                    maxResults = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("maxResults", "max_results", reader)
                    // Records that max_results was present; mask0 goes from -1 to -9.
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // Equals ~8 (-9) only when max_results was read, e.g. a value of 5 yields maxResults 5
        // through the plain constructor. Without the key, mask0 stays -1 and the else branch runs.
        if (mask0 == 0x00000008.inv()) {
            return GetIHARequest(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                category = category ?: throw Util.missingProperty("category", "category",
                        reader),
                location = location ?: throw Util.missingProperty("location", "location",
                        reader),
                maxResults = maxResults
            )
        } else {
            // The parameter list is the four properties, then the int mask and a
            // DefaultConstructorMarker, which is passed as null.
            val localConstructor: Constructor<GetIHARequest> = constructorRef ?:
            GetIHARequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    UserLocationRequest::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            // With mask0 at -1 the placeholder 0 becomes 10. The bits for type, category and
            // location are also set, but those parameters have no defaults, so the checked values
            // are used.
            return localConstructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                category ?: throw Util.missingProperty("category", "category", reader),
                location ?: throw Util.missingProperty("location", "location", reader),
                maxResults,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GetIHARequest?) {
        // A null value throws instead of writing JSON null; wrapping the adapter with nullSafe()
        // allows it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // max_results is always written, even when it holds the default 10.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("category")
        stringAdapter.toJson(writer, value.category)
        writer.name("location")
        userLocationRequestAdapter.toJson(writer, value.location)
        writer.name("max_results")
        intAdapter.toJson(writer, value.maxResults)
        writer.endObject()
    }
}
