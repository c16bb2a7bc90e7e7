/*
 * Reads and writes PublicTransportSurrounding as a JSON object with the required keys id and name,
 * the shape nested under public_transport_surrounding in a station. Unknown keys are skipped. An
 * explicit null for either key fails at once, while an absent key fails only after the object has
 * been fully read.
 */
package nl.torravio.wait.models.surrounding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PublicTransportSurroundingJsonAdapter(moshi: Moshi) :
    JsonAdapter<PublicTransportSurrounding>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("PublicTransportSurrounding").append(')') }

  override fun fromJson(reader: JsonReader): PublicTransportSurrounding {
    var id: Int? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so {"id":1,"id":2,"name":"x"} yields id 2.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {  // name
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
      }
    }
    reader.endObject()
    return PublicTransportSurrounding(
        id = id ?: throw Util.missingProperty("id", "id", reader), name =
            name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PublicTransportSurrounding?) {
    // Null is rejected because this adapter writes no null form; callers that need null wrap it
    // with nullSafe().
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }
}
