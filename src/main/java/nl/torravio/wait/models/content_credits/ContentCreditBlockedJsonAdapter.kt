/*
 * Converts between ContentCreditBlocked and a JSON object with the keys id and type, for use by
 * Moshi. fromJson reads the keys in any order into nullable locals and skips any key it does not
 * know. It builds the model only after the closing brace, so both keys must be present. toJson
 * writes the same two keys in a fixed order. Both delegate adapters are fetched from the Moshi
 * instance once, when the adapter is constructed.
 */
package nl.torravio.wait.models.content_credits

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [ContentCreditBlocked] parsing.
 */
@Suppress("unused")
class ContentCreditBlockedJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ContentCreditBlocked>() {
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

  override fun fromJson(reader: JsonReader): ContentCreditBlocked {
    reader.beginObject()

    var id: Int? = null
    var type: String? = null

    while (reader.hasNext()) {
      // selectName returns the key's position in options (0 for id, 1 for type), or -1 for an
      // unknown key, whose name is left unread. That is why skipName must come before skipValue.
      // If a key appears twice, the later value overwrites the earlier one.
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
    return ContentCreditBlocked(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      type = type ?: throw Util.missingProperty("type", "type", reader),
    )
  }

  override fun toJson(
    writer: JsonWriter,
    value_: ContentCreditBlocked?,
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
   * A capacity of 42 is the exact output length: 21 characters of prefix, 20 of class name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(")
    append("ContentCreditBlocked")
    append(')')
  }
}
