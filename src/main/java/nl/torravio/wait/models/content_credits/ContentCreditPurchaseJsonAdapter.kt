/*
 * Maps the snake_case JSON form of a purchase to ContentCreditPurchase and back, for use by Moshi.
 * fromJson reads the keys in any order into nullable locals, using one options table whose indices
 * drive the when branches. It builds the model only when all five keys have been seen. toJson
 * writes the five keys in a fixed order. Three delegate adapters are fetched once from the Moshi
 * instance, and each one serves every field of its type.
 */
package nl.torravio.wait.models.content_credits

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.joda.time.DateTime

/**
 * [JsonAdapter] for [ContentCreditPurchase] parsing.
 */
@Suppress("unused")
class ContentCreditPurchaseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ContentCreditPurchase>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
    "id",
    "contentable_id",
    "contentable_type",
    "created_at",
    "available_until",
  )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(
    Int::class.javaPrimitiveType!!,
    setOf(),
    "id",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java,
    setOf(),
    "contentableType",
  )

  /**
   * Whatever adapter the Moshi instance supplies for DateTime is used to parse and write both
   * created_at and available_until.
   */
  private val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter(
    DateTime::class.java,
    setOf(),
    "createdAt",
  )

  override fun fromJson(reader: JsonReader): ContentCreditPurchase {
    reader.beginObject()

    var id: Int? = null
    var contentableId: Int? = null
    var contentableType: String? = null
    var createdAt: DateTime? = null
    var availableUntil: DateTime? = null

    while (reader.hasNext()) {
      // Indices follow the order in options: 0 id, 1 contentable_id, 2 contentable_type, 3
      // created_at, 4 available_until. -1 means an unknown key, which is skipped together with its
      // value.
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
          // The error names both the Kotlin property and the JSON key, here contentableId and
          // contentable_id, so a failure can be traced from either form.
          contentableId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "contentableId",
            "contentable_id",
            reader,
          )
        }
        2 -> {
          contentableType = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "contentableType",
            "contentable_type",
            reader,
          )
        }
        3 -> {
          createdAt = this.dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "createdAt",
            "created_at",
            reader,
          )
        }
        4 -> {
          availableUntil = this.dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "availableUntil",
            "available_until",
            reader,
          )
        }
      }
    }

    reader.endObject()

    // Absent keys are caught here, not in the loop. A body without available_until parses every
    // other field and then throws a missing-property error.
    @Suppress("UNCHECKED_CAST")
    return ContentCreditPurchase(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      contentableId = contentableId ?: throw Util.missingProperty(
        "contentableId",
        "contentable_id",
        reader,
      ),
      contentableType = contentableType ?: throw Util.missingProperty(
        "contentableType",
        "contentable_type",
        reader,
      ),
      createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
      availableUntil = availableUntil ?: throw Util.missingProperty(
        "availableUntil",
        "available_until",
        reader,
      ),
    )
  }

  override fun toJson(
    writer: JsonWriter,
    value_: ContentCreditPurchase?,
  ) {
    // A nullable value must be handled by wrapping this adapter with nullSafe(); a bare null is
    // rejected.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()

    writer.name("id")
    this.intAdapter.toJson(writer, value_.id)

    writer.name("contentable_id")
    this.intAdapter.toJson(writer, value_.contentableId)

    writer.name("contentable_type")
    this.stringAdapter.toJson(writer, value_.contentableType)

    writer.name("created_at")
    this.dateTimeAdapter.toJson(writer, value_.createdAt)

    writer.name("available_until")
    this.dateTimeAdapter.toJson(writer, value_.availableUntil)

    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(")
    append("ContentCreditPurchase")
    append(')')
  }
}
