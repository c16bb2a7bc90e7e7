/*
 * Moshi adapter mapping PurchaseSelfRequest to a JSON object with keys product_id and type.
 * productId is required and never null. Type is optional, and a bitmask records whether it was
 * read, so fromJson can pick the plain constructor or a cached reflective one that supplies the
 * default. toJson writes both keys.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PurchaseSelfRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PurchaseSelfRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("product_id", "type")
    /**
     * Primitive int adapter; the name productId appears in error messages while the JSON key is
     * product_id.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "productId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    @Volatile
    private var constructorRef: Constructor<PurchaseSelfRequest>? = null

    override fun fromJson(reader: JsonReader): PurchaseSelfRequest {
        var productId: Int? = null
        var type: String? = null
        // Only bit 0x2, for type, is used; productId has no default and so no bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for product_id throws rather than leaving the field unset.
                0 -> productId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("productId",
                            "product_id", reader)
                1 -> {
                    type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type",
                            "type", reader)
                    mask = mask and 0x00000002.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: reading type clears 0x2, giving 0xfffffffd; an absent type leaves -1 and takes
        // the reflective path.
        if (mask == 0xfffffffd.toInt()) {
            // All defaulted parameters were present, call the constructor directly
            return PurchaseSelfRequest(
                productId = productId ?: throw Util.missingProperty("productId", "product_id",
                    reader),
                type = type!!
            )
        }

        // Some defaults are needed, use the synthetic defaults constructor
        val constructor = constructorRef ?:
        PurchaseSelfRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // productId is checked here too, since the constructor takes a primitive int and cannot
        // accept null.
        return constructor.newInstance(productId ?: throw
        Util.missingProperty("productId", "product_id", reader), type, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: PurchaseSelfRequest?) {
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("product_id")
        intAdapter.toJson(writer, value.productId)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * Capacity 41 matches 21 prefix characters, 19 for the name and the closing bracket.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("PurchaseSelfRequest").append(')')
    }
}
