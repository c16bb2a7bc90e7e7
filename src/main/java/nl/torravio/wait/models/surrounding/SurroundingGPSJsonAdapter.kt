/*
 * Maps SurroundingGPS to and from a JSON object with the keys lat, lng, range and
 * distance_to_user. Reading gathers each key into a nullable local and builds the object after the
 * closing brace. As a result, lat, lng and range are required, while distance_to_user may be
 * missing or null. Writing always emits all four keys in the same order.
 */
package nl.torravio.wait.models.surrounding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class SurroundingGPSJsonAdapter(moshi: Moshi) : JsonAdapter<SurroundingGPS>() {
  private val options: JsonReader.Options = JsonReader.Options.of("lat", "lng", "range",
      "distance_to_user")

  /**
   * Adapters for the primitive types handle the required numbers, while the boxed Double adapter
   * below is the one that accepts JSON null for the optional distance.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "lat")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "range")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "distanceToUser")

  override fun toString(): String {
    return buildString(36) {
      append("GeneratedJsonAdapter(").append("SurroundingGPS").append(')') }
  }

  override fun fromJson(reader: JsonReader): SurroundingGPS {
    var lat: Double? = null
    var lng: Double? = null
    var range: Int? = null
    var distanceToUser: Double? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null result is turned into an error that names both the property and the JSON key.
        0 -> lat = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("lat", "lat", reader)
        1 -> lng = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("lng", "lng", reader)
        2 -> range = intAdapter.fromJson(reader) ?: throw unexpectedNull("range", "range", reader)
        // There is no null check here, so an absent key and a JSON null both leave distanceToUser
        // null.
        3 -> distanceToUser = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys that never appeared fail here, only after the whole object has been consumed.
    return SurroundingGPS(
        lat = lat ?: throw missingProperty("lat", "lat", reader),
        lng = lng ?: throw missingProperty("lng", "lng", reader),
        range = range ?: throw missingProperty("range", "range", reader),
        distanceToUser = distanceToUser
    )
  }

  /**
   * Throws on a null value instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: SurroundingGPS?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lat")
    doubleAdapter.toJson(writer, value.lat)
    writer.name("lng")
    doubleAdapter.toJson(writer, value.lng)
    writer.name("range")
    intAdapter.toJson(writer, value.range)
    writer.name("distance_to_user")
    nullableDoubleAdapter.toJson(writer, value.distanceToUser)
    writer.endObject()
  }
}
