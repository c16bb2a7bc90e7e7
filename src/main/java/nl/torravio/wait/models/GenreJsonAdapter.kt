/*
 * Moshi adapter mapping Genre to and from an object with integer "id" and string "name", both
 * required and non-null.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

@Suppress("DEPRECATION", "unused", "ClassName", "REDUNDANT_PROJECTION",
    "RedundantVisibilityModifier", "LocalVariableName",
    "RedundantExplicitType", "PrivatePropertyName"
)
class GenreJsonAdapter(moshi: Moshi) : JsonAdapter<Genre>() {
  /**
   * Key order here fixes the indexes selectName returns: 0 for id, 1 for name, -1 for anything
   * else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "name")

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Genre").append(')')
    }

  override fun fromJson(reader: JsonReader): Genre? {
    var id: Int? = null
    var name: String? = null
    reader.beginObject()
    // Keys may come in any order and a repeated key keeps its last value; unknown keys are skipped
    // with their values, so {"id":3,"name":"Jazz","x":1} reads as Genre(3, "Jazz").
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          id = this.intAdapter.fromJson(reader)
          // An explicit null fails at once with unexpectedNull, while an absent key only fails
          // after the loop.
          if (id == null) {
            throw unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          name = this.stringAdapter.fromJson(reader)
          if (name == null) {
            throw unexpectedNull("name", "name", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing fields are checked id first: {"name":"Jazz"} reports id, and {"id":3} reports name.
    if (id == null) {
      throw missingProperty("id", "id", reader)
    }
    if (name == null) {
      throw missingProperty("name", "name", reader)
    }
    return Genre(
      id = id,
      name = name
    )
  }

  override fun toJson(writer: JsonWriter, genre: Genre?) {
    if (genre == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes id before name, always including both.
    writer.beginObject()
    writer.name("id")
    this.intAdapter.toJson(writer, genre.id)
    writer.name("name")
    this.stringAdapter.toJson(writer, genre.name)
    writer.endObject()
  }
}
