/*
 * Maps Purchase to and from a one-key JSON object, using wait_purchase_id on the wire and
 * purchaseId in Kotlin. Unknown keys are skipped, and a null or missing id throws.
 */
package nl.torravio.wait.models.purchases

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.io.IOException

/**
 * GENERATED CODE
 */
class PurchaseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Purchase>() {
  private val options: JsonReader.Options = JsonReader.Options.of("wait_purchase_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "purchaseId")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): Purchase {
    var purchaseId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Error messages name both the Kotlin property and the JSON key, for example purchaseId
        // and wait_purchase_id.
        0 -> purchaseId = intAdapter.fromJson(reader) ?:
            throw unexpectedNull("purchaseId", "wait_purchase_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A duplicate key leaves the last value read. If the key never appears, this throws after
    // endObject.
    return Purchase(
        purchaseId = purchaseId ?: throw missingProperty("purchaseId", "wait_purchase_id", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: Purchase?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Writes under the JSON name, not the property name, so fromJson can read the output back.
    writer.name("wait_purchase_id")
    intAdapter.toJson(writer, value_.purchaseId)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Purchase").append(')')
  }
}
