/*
 * Maps OpenQuestionTypable to and from a JSON object with an int id and a boolean required flag.
 * Each key read is matched by its index in options and unknown keys are skipped. Both keys must be
 * present and non-null, or fromJson throws.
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
class OpenQuestionTypableJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OpenQuestionTypable>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "required")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  /**
   * Reads the required flag; a JSON null for it throws in fromJson below.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "required")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): OpenQuestionTypable {
    var id: Int? = null
    var required: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> required = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("required",
            "required", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OpenQuestionTypable(
        id = id ?: throw missingProperty("id", "id", reader),
        required = required ?: throw missingProperty("required", "required", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: OpenQuestionTypable?) {
    // Null values throw; wrap the adapter with nullSafe to write JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("required")
    // The output key order is id then required, matching options.
    booleanAdapter.toJson(writer, value_.required)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("OpenQuestionTypable").append(')')
  }
}
