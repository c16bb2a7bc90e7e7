/*
 * Converts JSON objects with snake_case keys into KV6Train instances and writes them back out
 * under the same eight keys. Reading matches each key against a fixed name table and decodes its
 * value through one of three shared adapters for Int, String and Double. Each value lands in a
 * nullable local, and every local must be set once the object closes or construction fails.
 * Writing emits all eight fields in a fixed order and rejects a null value. The three value
 * adapters are obtained from the Moshi instance once, at construction, and reused on every call.
 */
package nl.torravio.wait.models.ov

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KV6TrainJsonAdapter(
	moshi: Moshi
) : JsonAdapter<KV6Train>() {
	/**
	 * selectName returns a key's index in this list, so the order must match the numbered branches
	 * in fromJson; reordering or inserting a key without renumbering those branches would store
	 * values in the wrong fields.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of(
			"id",
			"vehicle_number",
			"line_name",
			"data_owner_code",
			"lat",
			"lng",
			"direction",
			"distance"
	)
	/**
	 * Shared by id and vehicle_number.
	 */
	private val intAdapter: JsonAdapter<Int> = moshi.adapter(
			Int::class.javaPrimitiveType,
			emptySet(),
			"id"
	)
	/**
	 * Shared by line_name, data_owner_code and direction.
	 */
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(
			String::class.java,
			emptySet(),
			"lineName"
	)
	/**
	 * Shared by lat, lng and distance.
	 */
	private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
			Double::class.javaPrimitiveType,
			emptySet(),
			"lat"
	)

	/**
	 * Returns a fixed label for debugging output; 30 is only the builder's initial capacity.
	 */
	override fun toString(): String = buildString(30) {
		append("GeneratedJsonAdapter(").append("KV6Train").append(')')
	}

	/**
	 * The locals start as null so an absent key can be told apart from a present one. An explicit
	 * JSON null fails at once through unexpectedNull, while an absent key fails only after the
	 * loop. If a key appears twice, the later value overwrites the earlier one.
	 */
	override fun fromJson(reader: JsonReader): KV6Train {
		var id: Int? = null
		var vehicleNumber: Int? = null
		var lineName: String? = null
		var dataOwnerCode: String? = null
		var lat: Double? = null
		var lng: Double? = null
		var direction: String? = null
		var distance: Double? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"id",
						"id",
						reader
				)
				1 -> vehicleNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"vehicleNumber",
						"vehicle_number",
						reader
				)
				2 -> lineName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"lineName",
						"line_name",
						reader
				)
				3 -> dataOwnerCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"dataOwnerCode",
						"data_owner_code",
						reader
				)
				4 -> lat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"lat",
						"lat",
						reader
				)
				5 -> lng = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"lng",
						"lng",
						reader
				)
				6 -> direction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"direction",
						"direction",
						reader
				)
				7 -> distance = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"distance",
						"distance",
						reader
				)
				-1 -> {
					// Both the name and its value must be consumed, so an unknown key such as
					// "speed" is skipped whole and parsing continues with the next key.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Each elvis throw requires its key to have been seen; for example, an object lacking
		// "distance" fails here with an error naming both distance and the JSON key.
		return KV6Train(
				id = id ?: throw Util.missingProperty("id", "id", reader),
				vehicleNumber = vehicleNumber ?: throw Util.missingProperty(
						"vehicleNumber",
						"vehicle_number",
						reader
				),
				lineName = lineName ?: throw Util.missingProperty(
						"lineName",
						"line_name",
						reader
				),
				dataOwnerCode = dataOwnerCode ?: throw Util.missingProperty(
						"dataOwnerCode",
						"data_owner_code",
						reader
				),
				lat = lat ?: throw Util.missingProperty("lat", "lat", reader),
				lng = lng ?: throw Util.missingProperty("lng", "lng", reader),
				direction = direction ?: throw Util.missingProperty(
						"direction",
						"direction",
						reader
				),
				distance = distance ?: throw Util.missingProperty(
						"distance",
						"distance",
						reader
				)
		)
	}

	/**
	 * A null value is refused here, so writing a nullable value needs the nullSafe() wrapper.
	 */
	override fun toJson(writer: JsonWriter, value: KV6Train?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// The key names match the options table, so toJson output reads back through fromJson.
		writer.beginObject()
		writer.name("id")
		intAdapter.toJson(writer, value.id)
		writer.name("vehicle_number")
		intAdapter.toJson(writer, value.vehicleNumber)
		writer.name("line_name")
		stringAdapter.toJson(writer, value.lineName)
		writer.name("data_owner_code")
		stringAdapter.toJson(writer, value.dataOwnerCode)
		writer.name("lat")
		doubleAdapter.toJson(writer, value.lat)
		writer.name("lng")
		doubleAdapter.toJson(writer, value.lng)
		writer.name("direction")
		stringAdapter.toJson(writer, value.direction)
		writer.name("distance")
		doubleAdapter.toJson(writer, value.distance)
		writer.endObject()
	}
}
