/*
 * Converts PublicTransportStationGPS to and from a JSON object with two numeric keys, lat and lng,
 * both required. fromJson reads the keys in any order into nullable locals and builds the object
 * only after the whole object has been read, so a missing key is reported after endObject. toJson
 * writes both keys in a fixed order.
 */
package nl.torravio.wait.models.surrounding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PublicTransportStationGPSJsonAdapter(moshi: Moshi) : JsonAdapter<PublicTransportStationGPS>() {
  private val options: JsonReader.Options = JsonReader.Options.of("lat", "lng")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "lat")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("PublicTransportStationGPS").append(')') }

  override fun fromJson(reader: JsonReader): PublicTransportStationGPS {
    var lat: Double? = null
    var lng: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the position of the name in options, so 0 is lat and 1 is lng. For
      // {"lat":52.1,"alt":3,"lng":4.9} the alt pair returns -1 and is skipped.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null fails here at once, rather than being left for the
          // missing-property check.
          lat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lat", "lat", reader)
        }
        1 -> {  // lng
          lng = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lng", "lng", reader)
        }
      }
    }
    reader.endObject()
    return PublicTransportStationGPS(
        lat = lat ?: throw Util.missingProperty("lat", "lat", reader), lng =
            lng ?: throw Util.missingProperty("lng", "lng", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PublicTransportStationGPS?) {
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    writer.beginObject()
    writer.name("lat")
    doubleAdapter.toJson(writer, value.lat)
    writer.name("lng")
    doubleAdapter.toJson(writer, value.lng)
    writer.endObject()
  }
}
