/*
 * Converts GiftExistingUserRequest to and from a JSON object keyed product_id, to_user_id,
 * user_type and type. fromJson requires both ids but treats user_type and type as optional,
 * clearing a bit in mask0 for each optional key it reads. Only when both were read does it call
 * the plain constructor. Otherwise it calls a default-arguments constructor, found by reflection
 * and cached in constructorRef, which supplies "EXISTING" and "GIFT". toJson always writes all
 * four keys.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [GiftExistingUserRequest].
 */
public class GiftExistingUserRequestJsonAdapter(moshi: Moshi) :
        JsonAdapter<GiftExistingUserRequest>() {
    /**
     * Indices 0 to 3 follow this order and must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id", "to_user_id",
            "user_type", "type")

    /**
     * Shared by product_id and to_user_id; a JSON null for either one throws.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "productId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "userType")

    /**
     * Looked up on the first body that omits user_type or type, then reused by later calls.
     */
    @Volatile
    private var constructorRef: Constructor<GiftExistingUserRequest>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("GiftExistingUserRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): GiftExistingUserRequest {
        var productId: Int? = null
        var toUserId: Int? = null
        var userType: String? = null
        var type: String? = null
        // Bits 2 and 3 stand for userType and type, the two parameters with defaults, and each
        // stays set until its key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null throws here; an absent id throws missingProperty after the
                // loop.
                0 -> productId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("productId", "product_id", reader)
                1 -> toUserId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("toUserId", "to_user_id", reader)
                2 -> {
                    userType = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("userType", "user_type", reader)
                    // Reading only user_type leaves mask0 at ~4, which is -5.
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    type = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // ~0xc (-13) means both user_type and type were read. For example, a body with only the
        // two ids leaves mask0 at -1, so the else branch fills in "EXISTING" and "GIFT". Adding
        // only type "X" gives -9, still the else branch, with userType defaulted.
        if (mask0 == 0x0000000c.inv()) {
            // The casts below hold because this branch is reached only after both optional strings
            // were assigned.
            return GiftExistingUserRequest(
                productId = productId ?: throw Util.missingProperty("productId", "product_id",
                        reader),
                toUserId = toUserId ?: throw Util.missingProperty("toUserId", "to_user_id",
                        reader),
                userType = userType as String,
                type = type as String
            )
        } else {
            // The parameters are the four properties followed by the int mask and a
            // DefaultConstructorMarker.
            val localConstructor: Constructor<GiftExistingUserRequest> = constructorRef ?:
            GiftExistingUserRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            // userType or type may still be null here. Their set mask bits make the constructor
            // use the defaults instead of those nulls.
            return localConstructor.newInstance(
                productId ?: throw Util.missingProperty("productId", "product_id", reader),
                toUserId ?: throw Util.missingProperty("toUserId", "to_user_id", reader),
                userType,
                type,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GiftExistingUserRequest?) {
        // Null input throws; nullSafe() is needed to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Default values are written too, so the output always carries user_type and type.
        writer.beginObject()
        writer.name("product_id")
        intAdapter.toJson(writer, value.productId)
        writer.name("to_user_id")
        intAdapter.toJson(writer, value.toUserId)
        writer.name("user_type")
        stringAdapter.toJson(writer, value.userType)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
