/*
 * Maps PublicTransportStation to and from a JSON object with five required keys, renaming
 * distance_to_user and public_transport_surrounding to the properties distance2User and
 * publicTransportSurrounding. Nested objects go to adapters obtained from the Moshi instance at
 * construction, so their own rules apply inside, such as both lat and lng being required. fromJson
 * collects each value into a nullable local, ignores unknown keys and constructs the station only
 * after the closing brace. toJson writes the same five keys in the order listed in options.
 */
package nl.torravio.wait.models.surrounding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PublicTransportStationJsonAdapter(moshi: Moshi) : JsonAdapter<PublicTransportStation>() {
  /**
   * The position of each name here is the case number in the when in fromJson, so reordering this
   * list without changing the cases would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
      "public_transport_surrounding", "distance_to_user", "gps")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * Resolved through Moshi, so this is whatever PublicTransportSurrounding adapter is registered
   * there; the string argument names the property in error messages.
   */
  private val publicTransportSurroundingAdapter: JsonAdapter<PublicTransportSurrounding> =
      moshi.adapter(PublicTransportSurrounding::class.java, emptySet(), "publicTransportSurrounding")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "distance2User")

  private val publicTransportStationGPSAdapter: JsonAdapter<PublicTransportStationGPS> =
      moshi.adapter(PublicTransportStationGPS::class.java, emptySet(), "gps")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PublicTransportStation").append(')') }

  override fun fromJson(reader: JsonReader): PublicTransportStation {
    var id: Int? = null
    var name: String? = null
    var publicTransportSurrounding: PublicTransportSurrounding? = null
    var distance2User: Double? = null
    var gps: PublicTransportStationGPS? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON number with a fractional part, such as 3.5, is rejected by the Int adapter
          // rather than truncated.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {  // name
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {  // publicTransportSurrounding
          publicTransportSurrounding =
              publicTransportSurroundingAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "publicTransportSurrounding", "public_transport_surrounding", reader)
        }
        3 -> {  // distance2User
          distance2User = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distance2User",
              "distance_to_user", reader)
        }
        4 -> {  // gps
          gps = publicTransportStationGPSAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gps", "gps", reader)
        }
      }
    }
    reader.endObject()
    // Arguments are evaluated left to right, so only the first missing key in this order is
    // reported: with id and gps both absent, the error names id.
    return PublicTransportStation(
        id = id ?: throw Util.missingProperty("id", "id", reader), name =
            name ?: throw Util.missingProperty("name", "name", reader), publicTransportSurrounding =
            publicTransportSurrounding ?: throw Util.missingProperty("publicTransportSurrounding",
            "public_transport_surrounding", reader), distance2User =
            distance2User ?: throw Util.missingProperty("distance2User", "distance_to_user", reader),
        gps = gps ?: throw Util.missingProperty("gps", "gps", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PublicTransportStation?) {
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("public_transport_surrounding")
    publicTransportSurroundingAdapter.toJson(writer, value.publicTransportSurrounding)
    writer.name("distance_to_user")
    doubleAdapter.toJson(writer, value.distance2User)
    writer.name("gps")
    publicTransportStationGPSAdapter.toJson(writer, value.gps)
    writer.endObject()
  }
}
