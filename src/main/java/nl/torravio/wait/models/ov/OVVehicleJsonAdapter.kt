/*
 * Converts between JSON objects and OVVehicle values for Moshi, mapping snake_case keys to the
 * nine constructor properties. fromJson reads the object's names once, matches each against the
 * options table by index, and passes the value to a per-type adapter. Every field is required and
 * non-null: a JSON null fails at once, and an absent key fails only after the object closes.
 * toJson writes all nine keys in one fixed order, using the same adapters that are fetched once
 * from Moshi at construction.
 */
package nl.torravio.wait.models.ov

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class OVVehicleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OVVehicle>() {
  /**
   * Order matters here: selectName returns the index of the matched key, and the branches in
   * fromJson rely on those indices, for example "provider_code" is 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "vehicle_id",
      "vehicle_latitude", "vehicle_longitude", "vehicle_direction", "vehicle_route_id",
      "provider_code", "distance_to_user", "line_info")

  /**
   * Shared by the four Int fields: id, vehicle_id, vehicle_direction and vehicle_route_id.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  /**
   * Shared by latitude, longitude and distance_to_user.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "vehicleLatitude")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "providerCode")

  private val oVLineInfoAdapter: JsonAdapter<OVLineInfo> = moshi.adapter(OVLineInfo::class.java,
      emptySet(), "lineInfo")

  override fun toString(): String = "GeneratedJsonAdapter(OVVehicle)"

  override fun fromJson(reader: JsonReader): OVVehicle {
    // Each field starts as null so that the constructor call can tell a key that never appeared
    // from one that did; a repeated key overwrites the earlier value.
    var id: Int? = null
    var vehicleId: Int? = null
    var vehicleLatitude: Double? = null
    var vehicleLongitude: Double? = null
    var vehicleDirection: Int? = null
    var vehicleRouteId: Int? = null
    var providerCode: String? = null
    var distanceToUser: Double? = null
    var lineInfo: OVLineInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The result -1 means the name is not in options, so any unknown key is skipped together
      // with its value.
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        }
        1 -> {
          vehicleId = intAdapter.fromJson(reader) ?: throw unexpectedNull("vehicleId", "vehicle_id", reader)
        }
        2 -> {
          vehicleLatitude = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("vehicleLatitude", "vehicle_latitude", reader)
        }
        3 -> {
          vehicleLongitude = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("vehicleLongitude", "vehicle_longitude", reader)
        }
        4 -> {
          vehicleDirection = intAdapter.fromJson(reader) ?: throw unexpectedNull("vehicleDirection", "vehicle_direction", reader)
        }
        5 -> {
          vehicleRouteId = intAdapter.fromJson(reader) ?: throw unexpectedNull("vehicleRouteId", "vehicle_route_id", reader)
        }
        6 -> {
          providerCode = stringAdapter.fromJson(reader) ?: throw unexpectedNull("providerCode", "provider_code", reader)
        }
        7 -> {
          distanceToUser = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("distanceToUser", "distance_to_user", reader)
        }
        8 -> {
          lineInfo = oVLineInfoAdapter.fromJson(reader) ?: throw unexpectedNull("lineInfo", "line_info", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are reported only here, after the whole object is consumed, and each error
    // names both the Kotlin property and the JSON key.
    return OVVehicle(
        id = id ?: throw missingProperty("id", "id", reader),
        vehicleId = vehicleId ?: throw missingProperty("vehicleId", "vehicle_id", reader),
        vehicleLatitude = vehicleLatitude ?: throw missingProperty("vehicleLatitude", "vehicle_latitude", reader),
        vehicleLongitude = vehicleLongitude ?: throw missingProperty("vehicleLongitude", "vehicle_longitude", reader),
        vehicleDirection = vehicleDirection ?: throw missingProperty("vehicleDirection", "vehicle_direction", reader),
        vehicleRouteId = vehicleRouteId ?: throw missingProperty("vehicleRouteId", "vehicle_route_id", reader),
        providerCode = providerCode ?: throw missingProperty("providerCode", "provider_code", reader),
        distanceToUser = distanceToUser ?: throw missingProperty("distanceToUser", "distance_to_user", reader),
        lineInfo = lineInfo ?: throw missingProperty("lineInfo", "line_info", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: OVVehicle?) {
    // This adapter rejects null itself, so a nullable OVVehicle needs the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes every property in the same order as options, so fromJson can read back what toJson
    // writes.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("vehicle_id")
    intAdapter.toJson(writer, value.vehicleId)
    writer.name("vehicle_latitude")
    doubleAdapter.toJson(writer, value.vehicleLatitude)
    writer.name("vehicle_longitude")
    doubleAdapter.toJson(writer, value.vehicleLongitude)
    writer.name("vehicle_direction")
    intAdapter.toJson(writer, value.vehicleDirection)
    writer.name("vehicle_route_id")
    intAdapter.toJson(writer, value.vehicleRouteId)
    writer.name("provider_code")
    stringAdapter.toJson(writer, value.providerCode)
    writer.name("distance_to_user")
    doubleAdapter.toJson(writer, value.distanceToUser)
    writer.name("line_info")
    oVLineInfoAdapter.toJson(writer, value.lineInfo)
    writer.endObject()
  }
}
