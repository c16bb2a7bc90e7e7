/*
 * Reads and writes OpenAnswer as a JSON object with questionId, answer and statement. fromJson
 * loops over the keys, stores matches by their index in options and skips the others. It then
 * requires questionId and answer but lets statement fall back to an empty string. toJson always
 * writes all three keys.
 */
package nl.torravio.wait.models.questionnaire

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
class OpenAnswerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OpenAnswer>() {
  /**
   * The order here fixes the indices 0 to 2 that are matched below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("questionId", "answer",
      "statement")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "questionId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "answer")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): OpenAnswer {
    var questionId: Int? = null
    var answer: String? = null
    var statement: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> questionId = intAdapter.fromJson(reader) ?: throw unexpectedNull("questionId",
            "questionId", reader)
        1 -> answer = stringAdapter.fromJson(reader) ?: throw unexpectedNull("answer", "answer",
            reader)
        // An absent key and a null value differ: a missing statement key yields an empty string,
        // but an explicit null throws here.
        2 -> statement = stringAdapter.fromJson(reader) ?: throw unexpectedNull("statement",
            "statement", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OpenAnswer(
        questionId = questionId ?: throw missingProperty("questionId", "questionId", reader),
        answer = answer ?: throw missingProperty("answer", "answer", reader),
        statement = statement ?: ""
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: OpenAnswer?) {
    // A null value throws rather than emitting JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("questionId")
    intAdapter.toJson(writer, value_.questionId)
    writer.name("answer")
    stringAdapter.toJson(writer, value_.answer)
    writer.name("statement")
    // Written even when empty, so the output always has three keys.
    stringAdapter.toJson(writer, value_.statement)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("OpenAnswer").append(')')
  }
}
