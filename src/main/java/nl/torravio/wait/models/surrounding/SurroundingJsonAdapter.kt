/*
 * Reads and writes the JSON form of Surrounding: an id, a name, an optional banner, a paid flag,
 * and optional nested gps and address objects. Nested objects are passed to the adapters Moshi
 * supplies for SurroundingGPS and SurroundingAddress, so their own required-key rules apply inside
 * them. Values are collected into locals during one pass over the keys, and the Surrounding is
 * built only after the object closes.
 */
package nl.torravio.wait.models.surrounding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class SurroundingJsonAdapter(moshi: Moshi) : JsonAdapter<Surrounding>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "banner", "paid",
      "gps", "address")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * This adapter has the same String type as stringAdapter but is typed nullable, so a JSON null
   * banner is accepted without error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "banner")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "paid")

  private val nullableSurroundingGPSAdapter: JsonAdapter<SurroundingGPS?> =
      moshi.adapter(SurroundingGPS::class.java, emptySet(), "gps")

  private val nullableSurroundingAddressAdapter: JsonAdapter<SurroundingAddress?> =
      moshi.adapter(SurroundingAddress::class.java, emptySet(), "address")

  override fun toString(): String {
    return buildString(33) {
      append("GeneratedJsonAdapter(").append("Surrounding").append(')') }
  }

  override fun fromJson(reader: JsonReader): Surrounding {
    var id: Int? = null
    var name: String? = null
    var banner: String? = null
    var paid: Boolean? = null
    var gps: SurroundingGPS? = null
    var address: SurroundingAddress? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The keys id, name and paid reject JSON null immediately, while banner, gps and address
        // keep whatever their adapter returns.
        0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        2 -> banner = nullableStringAdapter.fromJson(reader)
        3 -> paid = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("paid", "paid", reader)
        4 -> gps = nullableSurroundingGPSAdapter.fromJson(reader)
        5 -> address = nullableSurroundingAddressAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only id, name and paid are checked for presence. A payload with just these three keys yields
    // a Surrounding whose banner, gps and address are null.
    return Surrounding(
        id = id ?: throw missingProperty("id", "id", reader),
        name = name ?: throw missingProperty("name", "name", reader),
        banner = banner,
        paid = paid ?: throw missingProperty("paid", "paid", reader),
        gps = gps,
        address = address
    )
  }

  /**
   * Writes all six keys in the order of options, including the nullable ones, and throws rather
   * than writing JSON null for a null Surrounding.
   */
  override fun toJson(writer: JsonWriter, value: Surrounding?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("banner")
    nullableStringAdapter.toJson(writer, value.banner)
    writer.name("paid")
    booleanAdapter.toJson(writer, value.paid)
    writer.name("gps")
    nullableSurroundingGPSAdapter.toJson(writer, value.gps)
    writer.name("address")
    nullableSurroundingAddressAdapter.toJson(writer, value.address)
    writer.endObject()
  }
}
