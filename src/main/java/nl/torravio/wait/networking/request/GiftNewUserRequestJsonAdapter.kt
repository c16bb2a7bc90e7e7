/*
 * Converts GiftNewUserRequest to and from a JSON object keyed product_id, user, user_type and
 * type. fromJson requires product_id and a nested user object, which the GiftUser adapter decodes.
 * user_type and type are optional, and each one read clears its bit in mask0. When both were read,
 * the plain constructor is used. Otherwise a default-arguments constructor, found by reflection
 * and cached in constructorRef, supplies "NEW" and "GIFT". toJson always writes all four keys in
 * this order.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.torravio.wait.models.user.GiftUser

/**
 * [JsonAdapter] for [GiftNewUserRequest].
 */
public class GiftNewUserRequestJsonAdapter(moshi: Moshi) : JsonAdapter<GiftNewUserRequest>() {
    /**
     * The index order 0 to 3 must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id", "user", "user_type",
            "type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "productId")

    /**
     * Decodes and encodes the nested user object; its format is defined by that adapter.
     */
    private val userAdapter: JsonAdapter<GiftUser> = moshi.adapter(GiftUser::class.java,
            emptySet(), "user")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "userType")

    /**
     * Set on the first body missing an optional key and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<GiftNewUserRequest>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("GiftNewUserRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): GiftNewUserRequest {
        var productId: Int? = null
        var user: GiftUser? = null
        var userType: String? = null
        var type: String? = null
        // Bit 2 is userType and bit 3 is type. A bit stays set while its key is unread, telling
        // the constructor to use the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here throws, while an absent key fails after the loop through
                // missingProperty.
                0 -> productId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("productId", "product_id", reader)
                1 -> user = userAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("user", "user", reader)
                2 -> {
                    userType = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("userType", "user_type", reader)
                    // Reading user_type alone turns -1 into -5.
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
        // Matches -13 only when both optional keys were read. A body with product_id and user
        // alone keeps mask0 at -1, so the else branch gives userType "NEW" and type "GIFT".
        if (mask0 == 0x0000000c.inv()) {
            // The casts succeed because this branch requires both strings to have been assigned.
            return GiftNewUserRequest(
                productId = productId ?: throw Util.missingProperty("productId", "product_id",
                        reader),
                user = user ?: throw Util.missingProperty("user", "user", reader),
                userType = userType as String,
                type = type as String
            )
        } else {
            // The parameters are the four properties, the int mask and a DefaultConstructorMarker,
            // which is passed as null.
            val localConstructor: Constructor<GiftNewUserRequest> = constructorRef ?:
            GiftNewUserRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    GiftUser::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            // A null userType or type is passed as is, and its set mask bit makes the constructor
            // use the default.
            return localConstructor.newInstance(
                productId ?: throw Util.missingProperty("productId", "product_id", reader),
                user ?: throw Util.missingProperty("user", "user", reader),
                userType,
                type,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GiftNewUserRequest?) {
        // Null input throws; use nullSafe() to permit writing JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The defaults are serialized too, so the output always includes user_type and type.
        writer.beginObject()
        writer.name("product_id")
        intAdapter.toJson(writer, value.productId)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("user_type")
        stringAdapter.toJson(writer, value.userType)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
