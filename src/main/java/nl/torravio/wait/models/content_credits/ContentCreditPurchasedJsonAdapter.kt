/*
 * Converts between ContentCreditPurchased and a JSON object with the keys id and type. fromJson
 * keeps only the last value seen for each key and throws if either key is missing or null. toJson
 * always writes id first, then type.
 */
package nl.torravio.wait.models.content_credits

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [ContentCreditPurchased] parsing.
 */
@Suppress("unused")
class ContentCreditPurchasedJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ContentCreditPurchased>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(
    Int::class.javaPrimitiveType!!,
    setOf(),
    "id",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java,
    setOf(),
    "type",
  )

  override fun fromJson(reader: JsonReader): ContentCreditPurchased {
    reader.beginObject()

    var id: Int? = null
    var type: String? = null

    while (reader.hasNext()) {
      // A known key gives 0 or 1, its position in options. -1 leaves an unknown name unread, so it
      // is skipped by name and then by value.
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "id",
            "id",
            reader,
          )
        }
        1 -> {
          type = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "type",
            "type",
            reader,
          )
        }
      }
    }

    reader.endObject()

    @Suppress("UNCHECKED_CAST")
    return ContentCreditPurchased(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      type = type ?: throw Util.missingProperty("type", "type", reader),
    )
  }

  override fun toJson(
    writer: JsonWriter,
    value_: ContentCreditPurchased?,
  ) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()

    writer.name("id")
    this.intAdapter.toJson(writer, value_.id)

    writer.name("type")
    this.stringAdapter.toJson(writer, value_.type)

    writer.endObject()
  }

  /**
   * 44 is the exact length: a 21-character prefix, the 22-character class name and one closing
   * parenthesis.
   */
  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(")
    append("ContentCreditPurchased")
    append(')')
  }
}
