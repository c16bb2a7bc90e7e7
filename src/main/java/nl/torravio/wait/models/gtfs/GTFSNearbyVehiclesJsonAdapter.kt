/*
 * Converts GTFSNearbyVehicles to and from JSON with Moshi. fromJson matches the three known names
 * by index and delegates each value to an adapter resolved when this adapter was built. Any other
 * name is skipped along with its value, and toJson writes all three names back. None of the fields
 * is required, so an empty JSON object yields an instance whose three fields are all null.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class GTFSNearbyVehiclesJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSNearbyVehicles>() {

  /**
   * The order of names here fixes the numbers 0, 1 and 2 used in fromJson's when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("closest", "vehicles",
      "down_compensation")

  private val nullableGTFSNearbyDistanceAdapter: JsonAdapter<GTFSNearbyDistance?> =
      moshi.adapter(GTFSNearbyDistance::class.java, setOf<Annotation>(), "closest")
  /**
   * Types.newParameterizedType keeps the List element type, so Moshi returns a list adapter that
   * parses each array element as a GTFSNearbyVehicle. Each element therefore has the same
   * required-distance rule as a single vehicle.
   */
  private val nullableListOfGTFSNearbyVehicleAdapter:
      JsonAdapter<List<GTFSNearbyVehicle>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GTFSNearbyVehicle::class.java),
      setOf<Annotation>(), "vehicles")
  private val nullableGTFSDownCompensationAdapter: JsonAdapter<GTFSDownCompensation?> =
      moshi.adapter(GTFSDownCompensation::class.java, setOf<Annotation>(), "downCompensation")

  public override fun toString(): String =
      buildString(40) { append("GeneratedJsonAdapter(GTFSNearbyVehicles)") }

  /**
   * A missing key leaves its variable null, and a repeated key keeps its last value. Unlike the
   * single-vehicle adapter, this method raises no missing-property error of its own.
   */
  public override fun fromJson(reader: JsonReader): GTFSNearbyVehicles {
    var nullableClosestNameValue: GTFSNearbyDistance? = null
    var nullableVehiclesNameValue: List<GTFSNearbyVehicle>? = null
    var nullableDownCompensationNameValue: GTFSDownCompensation? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          nullableClosestNameValue = nullableGTFSNearbyDistanceAdapter.fromJson(reader)
        }
        1 -> {
          nullableVehiclesNameValue = nullableListOfGTFSNearbyVehicleAdapter.fromJson(reader)
        }
        2 -> {
          nullableDownCompensationNameValue = nullableGTFSDownCompensationAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = GTFSNearbyVehicles(
        closest = nullableClosestNameValue,
        vehicles = nullableVehiclesNameValue,
        downCompensation = nullableDownCompensationNameValue)
    return result
  }

  /**
   * All three names are written even when their values are null; the nulls are handed to the
   * nested adapters.
   */
  public override fun toJson(writer: JsonWriter, value_: GTFSNearbyVehicles?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("closest")
    nullableGTFSNearbyDistanceAdapter.toJson(writer, value_.closest)
    writer.name("vehicles")
    nullableListOfGTFSNearbyVehicleAdapter.toJson(writer, value_.vehicles)
    writer.name("down_compensation")
    nullableGTFSDownCompensationAdapter.toJson(writer, value_.downCompensation)
    writer.endObject()
  }
}
