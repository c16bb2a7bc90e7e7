/*
 * Moshi adapter that reads and writes DataWrapped as an object with one "data" key, delegating the
 * payload to the adapter Moshi resolves for the single type argument.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Type

@Suppress("DEPRECATION", "unused", "ClassName", "REDUNDANT_PROJECTION",
    "RedundantVisibilityModifier", "LocalVariableName",
    "RedundantExplicitType", "PrivatePropertyName"
)
class DataWrappedJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<DataWrapped<T>>() {
  init {
    // Moshi passes one type per type parameter; for DataWrapped<List<Genre>> that is
    // [List<Genre>], and any other count fails at construction.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val tNullableAnyAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(), "data")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("DataWrapped").append(')')
    }

  override fun fromJson(reader: JsonReader): DataWrapped<T>? {
    var data_: T? = null
    var data_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for "data" and -1 for any other key, which is skipped with its value; a
      // repeated "data" key overwrites the earlier payload.
      when (reader.selectName(this.options)) {
        0 -> {
          data_ = this.tNullableAnyAdapter.fromJson(reader)
          // A null payload is rejected even if T is nullable, so {"data": null} throws.
          if (data_ == null) {
            throw unexpectedNull("data_", "data", reader)
          }
          data_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // data_set separates a missing key from a present one; {} throws missingProperty.
    if (!data_set) {
      throw missingProperty("data_", "data", reader)
    }
    return DataWrapped<T>(
      data_ as T
    )
  }

  override fun toJson(writer: JsonWriter, value_: DataWrapped<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    this.tNullableAnyAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
