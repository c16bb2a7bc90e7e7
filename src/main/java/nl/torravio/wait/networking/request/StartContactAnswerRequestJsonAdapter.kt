/*
 * Converts StartContactAnswerRequest to and from a JSON object with the single key
 * questionnaire_id. The class has no defaulted parameters, so fromJson needs no mask and no
 * reflective constructor. It reads the id, skips every other key and calls the constructor
 * directly. toJson writes the id back.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated JSON adapter to create StartContactAnswerRequest payloads.
 */
class StartContactAnswerRequestJsonAdapter(moshi: Moshi) : JsonAdapter<StartContactAnswerRequest>() {

  private val options: JsonReader.Options = JsonReader.Options.of("questionnaire_id")

  private val questionnaireIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "questionnaireId")

  override fun fromJson(reader: JsonReader): StartContactAnswerRequest {
    var questionnaireId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws, and a repeated key keeps the last value read.
        0 -> questionnaireId = questionnaireIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionnaireId",
            "questionnaire_id", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without questionnaire_id, including an empty object, throws missingProperty.
    return StartContactAnswerRequest(questionnaireId = questionnaireId ?: throw Util.missingProperty("questionnaireId", "questionnaire_id", reader))
  }

  override fun toJson(writer: JsonWriter, value: StartContactAnswerRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("questionnaire_id")
    questionnaireIdAdapter.toJson(writer, value.questionnaireId)
    writer.endObject()
  }

  /**
   * 47 is 21 characters for "GeneratedJsonAdapter(", 25 for the class name and 1 for ")".
   */
  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter").append('(').append("StartContactAnswerRequest").append(')')
  }
}
