/*
 * Reads and writes Questionnaire as a JSON object with id, name and questions. The nested
 * questions value goes to a QuestionsData adapter obtained from the same Moshi instance, which in
 * turn handles the Question list. fromJson gathers fields into nullable locals in any key order
 * and constructs the Questionnaire after endObject. toJson writes the keys in declaration order.
 */
package nl.torravio.wait.models.questionnaire

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * JSON adapter for [Questionnaire].
 */
class QuestionnaireJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Questionnaire>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name",
      "questions"
  )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Looked up from Moshi when this adapter is constructed, so Moshi must be able to supply a
   * QuestionsData adapter at that point.
   */
  private val questionsDataAdapter: JsonAdapter<QuestionsData> =
      moshi.adapter(QuestionsData::class.java, emptySet(), "questions")

  /**
   * Capacity 35 equals the result length: 21 prefix characters, 13 for the name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("Questionnaire").append(')') }

  override fun fromJson(reader: JsonReader): Questionnaire {
    var id: Int? = null
    var name: String? = null
    var questions: QuestionsData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        // An explicit null for questions fails here; a nested object lacking its data key fails
        // inside the QuestionsData adapter instead.
        2 -> questions = questionsDataAdapter.fromJson(reader) ?: throw unexpectedNull("questions", "questions", reader)
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Questionnaire(
      id = id ?: throw missingProperty("id", "id", reader),
      name = name ?: throw missingProperty("name", "name", reader),
      questions = questions ?: throw missingProperty("questions", "questions", reader)
    )
  }

  override fun toJson(writer: JsonWriter, questionnaire: Questionnaire?) {
    if (questionnaire == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, questionnaire.id)
    writer.name("name")
    stringAdapter.toJson(writer, questionnaire.name)
    writer.name("questions")
    questionsDataAdapter.toJson(writer, questionnaire.questions)
    writer.endObject()
  }
}
