/*
 * Maps QuestionsData to a JSON object whose single data key holds an array of questions. It uses a
 * Moshi list adapter built from a parameterized List<Question> type, so each element is read and
 * written by the Question adapter. Other keys are skipped.
 */
package nl.torravio.wait.models.questionnaire

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * JSON adapter for [QuestionsData].
 */
class QuestionsDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<QuestionsData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  /**
   * The parameterized type carries Question as the element type at runtime; List::class.java alone
   * would not.
   */
  private val listOfQuestionAdapter: JsonAdapter<List<Question>> = moshi.adapter(Types.newParameterizedType(List::class.java, Question::class.java), emptySet(),
      "data")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("QuestionsData").append(')') }

  override fun fromJson(reader: JsonReader): QuestionsData {
    var data: List<Question>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Errors name the property data_ while the JSON key is data; an empty array passes and
        // yields an empty list.
        0 -> data = listOfQuestionAdapter.fromJson(reader) ?: throw unexpectedNull("data_", "data", reader)
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return QuestionsData(
      data = data ?: throw missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, data: QuestionsData?) {
    if (data == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    listOfQuestionAdapter.toJson(writer, data.data)
    writer.endObject()
  }
}
