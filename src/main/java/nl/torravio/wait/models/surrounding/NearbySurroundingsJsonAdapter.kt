/*
 * Reads and writes NearbySurroundings as a JSON object with surroundings and stations keys, each
 * holding a DataWrapped value whose payload is a list. Both adapters are requested from Moshi with
 * nested parameterized types, so the DataWrapped adapter receives the concrete element type.
 * Elements are then handled by the Surrounding or PublicTransportStation adapter. Both keys are
 * required and non-null; unknown keys are skipped and key order is free.
 */
package nl.torravio.wait.models.surrounding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import nl.torravio.wait.models.DataWrapped

/**
 * JSON adapter for [NearbySurroundings].
 */
class NearbySurroundingsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NearbySurroundings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("surroundings",
      "stations"
  )

  /**
   * Built as DataWrapped<List<Surrounding>>; the inner parameterized type must be passed, or the
   * element type is lost.
   */
  private val dataWrappedOfListOfSurroundingAdapter:
      JsonAdapter<DataWrapped<List<Surrounding>>> =
      moshi.adapter(Types.newParameterizedType(DataWrapped::class.java, Types.newParameterizedType(List::class.java, Surrounding::class.java)), emptySet(), "surroundings")

  private val dataWrappedOfListOfPublicTransportStationAdapter:
      JsonAdapter<DataWrapped<List<PublicTransportStation>>> =
      moshi.adapter(Types.newParameterizedType(DataWrapped::class.java, Types.newParameterizedType(List::class.java, PublicTransportStation::class.java)), emptySet(), "stations")

  /**
   * Capacity 40 is the exact result length: 21 prefix characters, 18 for the name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("NearbySurroundings").append(')')
      }

  override fun fromJson(reader: JsonReader): NearbySurroundings {
    var surroundings: DataWrapped<List<Surrounding>>? = null
    var stations: DataWrapped<List<PublicTransportStation>>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> surroundings = dataWrappedOfListOfSurroundingAdapter.fromJson(reader) ?: throw unexpectedNull("surroundings", "surroundings", reader)
        1 -> stations = dataWrappedOfListOfPublicTransportStationAdapter.fromJson(reader) ?: throw unexpectedNull("stations", "stations", reader)
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NearbySurroundings(
      surroundings = surroundings ?: throw missingProperty("surroundings", "surroundings", reader),
      stations = stations ?: throw missingProperty("stations", "stations", reader)
    )
  }

  /**
   * The parameter named surroundings is the whole NearbySurroundings, so surroundings.surroundings
   * below is its inner wrapped list.
   */
  override fun toJson(writer: JsonWriter, surroundings: NearbySurroundings?) {
    if (surroundings == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("surroundings")
    dataWrappedOfListOfSurroundingAdapter.toJson(writer, surroundings.surroundings)
    writer.name("stations")
    dataWrappedOfListOfPublicTransportStationAdapter.toJson(writer, surroundings.stations)
    writer.endObject()
  }
}
