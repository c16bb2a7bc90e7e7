/*
 * Parses and writes the JSON object that holds the purchases, blocked and purchased arrays. Each
 * array goes through a list adapter from the Moshi instance, and that list adapter uses the
 * adapter for its element class. Parsing one response therefore nests the three element adapters
 * inside this one. All three keys are required, but empty arrays are accepted and give empty
 * lists.
 */
package nl.torravio.wait.models.content_credits

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [ContentCreditPurchases] parsing.
 */
@Suppress("unused")
class ContentCreditPurchasesJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ContentCreditPurchases>() {
  private val options: JsonReader.Options = JsonReader.Options.of("purchases", "blocked", "purchased")

  private val listOfContentCreditPurchaseAdapter: JsonAdapter<List<ContentCreditPurchase>> = moshi.adapter(
    Types.newParameterizedType(
      MutableList::class.java,
      ContentCreditPurchase::class.java,
    ),
    setOf(),
    "purchases",
  )

  private val listOfContentCreditBlockedAdapter: JsonAdapter<List<ContentCreditBlocked>> = moshi.adapter(
    Types.newParameterizedType(
      MutableList::class.java,
      ContentCreditBlocked::class.java,
    ),
    setOf(),
    "blocked",
  )

  private val listOfContentCreditPurchasedAdapter: JsonAdapter<List<ContentCreditPurchased>> = moshi.adapter(
    Types.newParameterizedType(
      MutableList::class.java,
      ContentCreditPurchased::class.java,
    ),
    setOf(),
    "purchased",
  )

  override fun fromJson(reader: JsonReader): ContentCreditPurchases {
    reader.beginObject()

    var purchases: List<ContentCreditPurchase>? = null
    var blocked: List<ContentCreditBlocked>? = null
    var purchased: List<ContentCreditPurchased>? = null

    while (reader.hasNext()) {
      // Unknown keys are skipped together with their values. An explicit JSON null for any list
      // throws unexpectedNull, so a null array is never read as empty.
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          purchases = this.listOfContentCreditPurchaseAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "purchases",
            "purchases",
            reader,
          )
        }
        1 -> {
          blocked = this.listOfContentCreditBlockedAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "blocked",
            "blocked",
            reader,
          )
        }
        2 -> {
          purchased = this.listOfContentCreditPurchasedAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "purchased",
            "purchased",
            reader,
          )
        }
      }
    }

    reader.endObject()

    // For example, {"purchases": [], "blocked": []} gets through the loop but fails here with a
    // missing-property error for purchased.
    @Suppress("UNCHECKED_CAST")
    return ContentCreditPurchases(
      purchases = purchases ?: throw Util.missingProperty("purchases", "purchases", reader),
      blocked = blocked ?: throw Util.missingProperty("blocked", "blocked", reader),
      purchased = purchased ?: throw Util.missingProperty("purchased", "purchased", reader),
    )
  }

  override fun toJson(
    writer: JsonWriter,
    value_: ContentCreditPurchases?,
  ) {
    // A null argument is rejected here and needs nullSafe() instead; otherwise the three keys are
    // written in the fixed order purchases, blocked, purchased.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()

    writer.name("purchases")
    this.listOfContentCreditPurchaseAdapter.toJson(writer, value_.purchases)

    writer.name("blocked")
    this.listOfContentCreditBlockedAdapter.toJson(writer, value_.blocked)

    writer.name("purchased")
    this.listOfContentCreditPurchasedAdapter.toJson(writer, value_.purchased)

    writer.endObject()
  }

  /**
   * 44 is the exact length: 21 for the prefix, 22 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(")
    append("ContentCreditPurchases")
    append(')')
  }
}
