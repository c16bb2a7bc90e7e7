/*
 * Converts Product to and from a JSON object keyed id, name, description and price. fromJson
 * collects each known key into a nullable local, skips unknown keys and builds the Product only
 * after the object closes. toJson writes all four keys in that same fixed order. Moshi supplies
 * the int and string adapters once, at construction.
 */
package nl.torravio.wait.models.purchases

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
class ProductJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Product>() {
  /**
   * selectName returns a key's index in this list, so the when branches below depend on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description",
      "price")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): Product {
    var id: Int? = null
    var name: String? = null
    var description: String? = null
    var price: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here, while an absent key fails later as a missing property.
        // A repeated key keeps its last value.
        0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        2 -> description = stringAdapter.fromJson(reader)
            ?: throw unexpectedNull("description", "description", reader)
        3 -> price = stringAdapter.fromJson(reader) ?: throw unexpectedNull("price", "price",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any of the four keys still unset after the object closes throws an error that names the JSON
    // key.
    return Product(
        id = id ?: throw missingProperty("id", "id", reader),
        name = name ?: throw missingProperty("name", "name", reader),
        description = description ?: throw missingProperty("description", "description", reader),
        price = price ?: throw missingProperty("price", "price", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: Product?) {
    // A null input throws instead of writing JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("price")
    stringAdapter.toJson(writer, value_.price)
    writer.endObject()
  }

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Product").append(')')
  }
}
