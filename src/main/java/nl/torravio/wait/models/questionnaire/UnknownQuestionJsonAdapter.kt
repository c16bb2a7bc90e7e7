/*
 * Reads any JSON object into a fresh UnknownQuestion and writes an UnknownQuestion back as an
 * empty object.
 */
package nl.torravio.wait.models.questionnaire

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * JSON adapter for [UnknownQuestion].
 */
class UnknownQuestionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UnknownQuestion>() {
  /**
   * With no names, selectName never matches, so every property lands in the else branch and is
   * skipped; the input's contents never affect the result.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UnknownQuestion").append(')') }

  override fun fromJson(reader: JsonReader): UnknownQuestion {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UnknownQuestion(
    )
  }

  override fun toJson(writer: JsonWriter, question: UnknownQuestion?) {
    if (question == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Only braces are written: the fixed id, text and type inherited from Question are not
    // emitted.
    writer.beginObject()
    writer.endObject()
  }
}
