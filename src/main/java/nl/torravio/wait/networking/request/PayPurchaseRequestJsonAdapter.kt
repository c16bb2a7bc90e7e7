/*
 * Converts PayPurchaseRequest to and from JSON with the keys method, issuer and wait_purchase_id;
 * the last maps to the waitPurchaseId property. method and waitPurchaseId must be present and
 * non-null, or parsing throws. issuer is read without a null check, so both a JSON null and a
 * missing key leave it null. Writing emits all three keys in a fixed order.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PayPurchaseRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PayPurchaseRequest>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("method", "issuer", "wait_purchase_id")
    private val methodAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "method")
    /**
     * Typed String? so that a JSON null for issuer comes back as null and is kept.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "issuer")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "waitPurchaseId"
    )

    override fun fromJson(reader: JsonReader): PayPurchaseRequest {
        reader.beginObject()

        var method: String? = null
        var issuer: String? = null
        var waitPurchaseId: Int? = null

        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped with their values. A repeated key overwrites
            // the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> method = methodAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("method", "method", reader)

                // There is no throw here, because null is a valid issuer.
                1 -> issuer = nullableStringAdapter.fromJson(reader)
                2 -> waitPurchaseId = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("waitPurchaseId", "wait_purchase_id", reader)

            }
        }
        reader.endObject()
        // Only method and waitPurchaseId are checked for absence, in that order; issuer is passed
        // as read.
        return PayPurchaseRequest(
            method ?: throw Util.missingProperty("method", "method", reader),
            issuer,
            waitPurchaseId ?: throw Util.missingProperty("waitPurchaseId", "wait_purchase_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PayPurchaseRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("method")
        this.methodAdapter.toJson(writer, value.method)
        // The issuer key is written even when its value is null. Whether a null entry then appears
        // depends on the writer's serializeNulls setting.
        writer.name("issuer")
        this.nullableStringAdapter.toJson(writer, value.issuer)
        writer.name("wait_purchase_id")
        this.intAdapter.toJson(writer, value.waitPurchaseId)
        writer.endObject()
    }

    /**
     * 40 = 21 + 18 + 1, the exact length of the built text.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PayPurchaseRequest").append(')')
    }
}
