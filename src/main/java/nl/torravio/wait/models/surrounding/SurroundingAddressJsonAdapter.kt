/*
 * Converts between SurroundingAddress and a JSON object with five string keys, using one shared
 * String adapter for every field. Reading stores each key in a local variable and builds the
 * object only after the whole JSON object is consumed. All five keys must therefore be present and
 * non-null, in any order. Writing always emits all five keys in one fixed order.
 */
package nl.torravio.wait.models.surrounding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class SurroundingAddressJsonAdapter(moshi: Moshi) : JsonAdapter<SurroundingAddress>() {
  /**
   * The order here matters because selectName returns the index in this list, so 0 is street and 4
   * is country. The JSON keys are all lowercase while the properties are camel case; for example,
   * housenumber fills houseNumber.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("street", "housenumber",
      "postalcode", "city", "country")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "street")

  override fun toString(): String {
    return buildString(40) {
      append("GeneratedJsonAdapter(").append("SurroundingAddress").append(')') }
  }

  override fun fromJson(reader: JsonReader): SurroundingAddress {
    // Each local stays null until its key is read, and a repeated key overwrites the earlier
    // value.
    var street: String? = null
    var houseNumber: String? = null
    var postalCode: String? = null
    var city: String? = null
    var country: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null comes back from the String adapter as null and is rejected at once, with an
        // error that names both the property and the JSON key.
        0 -> street = stringAdapter.fromJson(reader) ?: throw unexpectedNull("street", "street",
            reader)
        1 -> houseNumber = stringAdapter.fromJson(reader) ?: throw unexpectedNull("houseNumber",
            "housenumber", reader)
        2 -> postalCode = stringAdapter.fromJson(reader) ?: throw unexpectedNull("postalCode",
            "postalcode", reader)
        3 -> city = stringAdapter.fromJson(reader) ?: throw unexpectedNull("city", "city", reader)
        4 -> country = stringAdapter.fromJson(reader) ?: throw unexpectedNull("country", "country",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skip calls are needed, because skipping only the name would leave the unknown
          // value to be read next as if it were a key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key that was never seen is reported here, after endObject, and the first missing
    // property in this argument order is the one named.
    return SurroundingAddress(
        street = street ?: throw missingProperty("street", "street", reader),
        houseNumber = houseNumber ?: throw missingProperty("houseNumber", "housenumber", reader),
        postalCode = postalCode ?: throw missingProperty("postalCode", "postalcode", reader),
        city = city ?: throw missingProperty("city", "city", reader),
        country = country ?: throw missingProperty("country", "country", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SurroundingAddress?) {
    // A null value is refused rather than written as JSON null, so callers that need nulls must
    // wrap the adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("street")
    stringAdapter.toJson(writer, value.street)
    writer.name("housenumber")
    stringAdapter.toJson(writer, value.houseNumber)
    writer.name("postalcode")
    stringAdapter.toJson(writer, value.postalCode)
    writer.name("city")
    stringAdapter.toJson(writer, value.city)
    writer.name("country")
    stringAdapter.toJson(writer, value.country)
    writer.endObject()
  }
}
