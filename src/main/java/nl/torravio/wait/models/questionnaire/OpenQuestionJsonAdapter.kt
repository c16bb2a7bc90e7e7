/*
 * Converts OpenQuestion to and from JSON with the keys id, text, type and typeable. typeable is a
 * nested object handled by a separate Moshi adapter for OpenQuestionTypable. fromJson gathers each
 * key into a nullable local, skips unknown keys and constructs the question after the object
 * closes. toJson writes the three inherited fields, then the nested one.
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
class OpenQuestionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OpenQuestion>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "text", "type", "typeable")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  /**
   * Resolved from Moshi at construction, so whichever adapter Moshi provides for
   * OpenQuestionTypable handles the nested object.
   */
  private val openQuestionTypableAdapter: JsonAdapter<OpenQuestionTypable> =
      moshi.adapter(OpenQuestionTypable::class.java, emptySet(), "typeable")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): OpenQuestion {
    var id: Int? = null
    var text: String? = null
    var type: String? = null
    var typeable: OpenQuestionTypable? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> text = stringAdapter.fromJson(reader) ?: throw unexpectedNull("text", "text", reader)
        // The type string is stored as read; nothing here checks it against OpenQuestion.TYPE.
        2 -> type = stringAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        3 -> typeable = openQuestionTypableAdapter.fromJson(reader)
            ?: throw unexpectedNull("typeable", "typeable", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four keys are required, and a missing one throws an error naming the key. This includes
    // id, text and type, which come from the Question superclass.
    return OpenQuestion(
        id = id ?: throw missingProperty("id", "id", reader),
        text = text ?: throw missingProperty("text", "text", reader),
        type = type ?: throw missingProperty("type", "type", reader),
        typeable = typeable ?: throw missingProperty("typeable", "typeable", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: OpenQuestion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("typeable")
    // Delegates the nested value to the adapter resolved above.
    openQuestionTypableAdapter.toJson(writer, value_.typeable)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("OpenQuestion").append(')')
  }
}
