/*
 * Converts Question objects to and from JSON objects with the keys id, text and type. It uses a
 * Moshi Int adapter for id and one shared String adapter for both text and type. Reading collects
 * each known key into a nullable local and skips unknown keys, so key order does not matter. The
 * Question is built only after the object is closed. Writing emits the three keys in fixed order.
 */
package nl.torravio.wait.models.questionnaire

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * JSON adapter for [Question].
 */
class QuestionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Question>() {
  /**
   * Index order here (0 id, 1 text, 2 type) must match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "text",
      "type"
  )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Question").append(')') }

  override fun fromJson(reader: JsonReader): Question {
    var id: Int? = null
    var text: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 without consuming an unmatched name, so the else branch must skip
      // the name and then its value; a repeated key simply overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> text = stringAdapter.fromJson(reader) ?: throw unexpectedNull("text", "text", reader)
        2 -> type = stringAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key fails here with missingProperty, while an explicit JSON null already failed
    // inside the loop with unexpectedNull.
    return Question(
      id = id ?: throw missingProperty("id", "id", reader),
      text = text ?: throw missingProperty("text", "text", reader),
      type = type ?: throw missingProperty("type", "type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, question: Question?) {
    if (question == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, question.id)
    writer.name("text")
    stringAdapter.toJson(writer, question.text)
    writer.name("type")
    stringAdapter.toJson(writer, question.type)
    writer.endObject()
  }
}
