/*
 * Converts GTFSNearbyVehicle to and from JSON with Moshi, mapping each of ten JSON names to one
 * constructor argument. fromJson walks the object once and picks a branch by the index of the
 * matched name. It hands nested values to per-type adapters that are fetched from the Moshi
 * instance when this adapter is built. toJson writes the same ten names back in the same order.
 * The four stop-time fields share one adapter, and the two stop fields share another. Only
 * distance is required; every other field defaults to null.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class GTFSNearbyVehicleJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSNearbyVehicle>() {

  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson depend on this exact order. Inserting a name would shift every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "trip",
    "route",
    "agency",
    "current_stop_time",
    "current_stop_time_update",
    "current_stop",
    "next_stop_time",
    "next_stop_time_update",
    "next_stop",
    "distance")

  private val nullableGTFSNearbyTripAdapter: JsonAdapter<GTFSNearbyTrip?> =
      moshi.adapter(GTFSNearbyTrip::class.java, setOf<Annotation>(), "trip")
  private val nullableGTFSNearbyRouteAdapter: JsonAdapter<GTFSNearbyRoute?> =
      moshi.adapter(GTFSNearbyRoute::class.java, setOf<Annotation>(), "route")
  private val nullableGTFSAgencyAdapter: JsonAdapter<GTFSAgency?> =
      moshi.adapter(GTFSAgency::class.java, setOf<Annotation>(), "agency")
  private val nullableGTFSStopTimeAdapter: JsonAdapter<GTFSStopTime?> =
      moshi.adapter(GTFSStopTime::class.java, setOf<Annotation>(), "currentStopTime")
  private val nullableGTFSStopAdapter: JsonAdapter<GTFSStop?> =
      moshi.adapter(GTFSStop::class.java, setOf<Annotation>(), "currentStop")
  /**
   * Obtained for the primitive double type, matching the non-null distanceValue constructor
   * parameter.
   */
  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.javaPrimitiveType!!, setOf<Annotation>(), "distance")

  /**
   * The buildString capacity of 39 equals the length of the fixed label it appends.
   */
  public override fun toString(): String =
      buildString(39) { append("GeneratedJsonAdapter(GTFSNearbyVehicle)") }

  /**
   * Each field starts as null and stays null if its name never appears. A repeated name simply
   * overwrites the earlier value, so the last occurrence wins. For input containing only
   * "distance": 12.5, every nested field comes out null and distanceValue is 12.5.
   */
  public override fun fromJson(reader: JsonReader): GTFSNearbyVehicle {
    var nullableTripNameValue: GTFSNearbyTrip? = null
    var nullableRouteNameValue: GTFSNearbyRoute? = null
    var nAgencyValue: GTFSAgency? = null
    var currentStopTimeValue: GTFSStopTime? = null
    var currentStopTimeUpdateValue: GTFSStopTime? = null
    var currentStopValue: GTFSStop? = null
    var nullableNextStopTimeNameValue: GTFSStopTime? = null
    var nextStopTimeNameUpdateValue: GTFSStopTime? = null
    var nullableNextStopValue: GTFSStop? = null
    // Kept as a nullable Double so that, after the loop, a missing distance can be told apart from
    // a parsed one.
    var distanceValue: Double? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          nullableTripNameValue = nullableGTFSNearbyTripAdapter.fromJson(reader)
        }
        1 -> {
          nullableRouteNameValue = nullableGTFSNearbyRouteAdapter.fromJson(reader)
        }
        2 -> {
          nAgencyValue = nullableGTFSAgencyAdapter.fromJson(reader)
        }
        3 -> {
          currentStopTimeValue = nullableGTFSStopTimeAdapter.fromJson(reader)
        }

        4 -> {
          currentStopTimeUpdateValue = nullableGTFSStopTimeAdapter.fromJson(reader)
        }

        5 -> {
          currentStopValue = nullableGTFSStopAdapter.fromJson(reader)
        }

        6 -> {
          nullableNextStopTimeNameValue = nullableGTFSStopTimeAdapter.fromJson(reader)
        }

        7 -> {
          nextStopTimeNameUpdateValue = nullableGTFSStopTimeAdapter.fromJson(reader)
        }

        8 -> {
          nullableNextStopValue = nullableGTFSStopAdapter.fromJson(reader)
        }
        // A distance key whose adapter returns null stops parsing right here with an
        // unexpected-null error naming the property. The rest of the object is not read.
        9 -> distanceValue = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distance",
            "distance", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The object must be closed before constructing the result, so the reader is left just past
    // this object for whoever called it.
    reader.endObject()
    // The elvis on distanceValue turns an absent distance key into Moshi's missing-property error.
    // An explicit null never reaches this point, because branch 9 already threw.
    val result = GTFSNearbyVehicle(
        trip = nullableTripNameValue,
        route = nullableRouteNameValue,
        agency = nAgencyValue,
        currentStopTime = currentStopTimeValue,
      currentStopTimeUpdate = currentStopTimeUpdateValue,
        currentStop = currentStopValue,
        nextStopTime = nullableNextStopTimeNameValue,
      nextStopTimeUpdate = nextStopTimeNameUpdateValue,
        nextStop = nullableNextStopValue,
        distanceValue = distanceValue ?: throw Util.missingProperty("distance", "distance",
            reader))
    return result
  }

  /**
   * Every property name is written, including those whose value is null. Null values are handed to
   * the nested adapters rather than skipped, so the output always has the same ten keys in the
   * same order as the options list.
   */
  public override fun toJson(writer: JsonWriter, value_: GTFSNearbyVehicle?) {
    // A null vehicle is rejected instead of being written as JSON null. Callers that need null
    // output must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("trip")
    nullableGTFSNearbyTripAdapter.toJson(writer, value_.trip)
    writer.name("route")
    nullableGTFSNearbyRouteAdapter.toJson(writer, value_.route)
    writer.name("agency")
    nullableGTFSAgencyAdapter.toJson(writer, value_.agency)
    writer.name("current_stop_time")
    nullableGTFSStopTimeAdapter.toJson(writer, value_.currentStopTime)
      writer.name("current_stop_time_update")
      nullableGTFSStopTimeAdapter.toJson(writer, value_.currentStopTimeUpdate)
      writer.name("current_stop")
    nullableGTFSStopAdapter.toJson(writer, value_.currentStop)
    writer.name("next_stop_time")
    nullableGTFSStopTimeAdapter.toJson(writer, value_.nextStopTime)
      writer.name("next_stop_time_update")
      nullableGTFSStopTimeAdapter.toJson(writer, value_.nextStopTimeUpdate)
      writer.name("next_stop")
    nullableGTFSStopAdapter.toJson(writer, value_.nextStop)
    writer.name("distance")
    doubleAdapter.toJson(writer, value_.distanceValue)
    writer.endObject()
  }
}
