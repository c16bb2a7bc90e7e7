/*
 * Reads and writes OVLineInfo as a JSON object with the keys "linenumber" and "destination", using
 * one String adapter for both. fromJson gathers the two values into nullable locals and ignores
 * unknown keys. Both values must be present and non-null before the object is built. toJson writes
 * the same keys, so its output parses back.
 */
package nl.torravio.wait.models.ov

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OVLineInfoJsonAdapter(
	moshi: Moshi
) : JsonAdapter<OVLineInfo>() {
	/**
	 * Index 0 and index 1 here must match the branches in fromJson.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of(
			"linenumber",
			"destination"
	)
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(
			String::class.java,
			emptySet(),
			"lineNumber"
	)

	override fun toString(): String = buildString(32) {
		append("GeneratedJsonAdapter(").append("OVLineInfo").append(')')
	}

	override fun fromJson(reader: JsonReader): OVLineInfo {
		var lineNumber: String? = null
		var destination: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// An explicit null, as in {"linenumber":null}, throws at once, naming lineNumber
				// and linenumber.
				0 -> lineNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"lineNumber",
						"linenumber",
						reader
				)
				1 -> destination = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"destination",
						"destination",
						reader
				)
				-1 -> {
					// Unknown keys are consumed with their values and ignored.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Reaching this point with either local still null means that key never appeared, so
		// missingProperty is thrown.
		return OVLineInfo(
				lineNumber = lineNumber ?: throw Util.missingProperty(
						"lineNumber",
						"linenumber",
						reader
				),
				destination = destination ?: throw Util.missingProperty(
						"destination",
						"destination",
						reader
				)
		)
	}

	/**
	 * Null input is rejected; nullable values need nullSafe().
	 */
	override fun toJson(writer: JsonWriter, value: OVLineInfo?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("linenumber")
		stringAdapter.toJson(writer, value.lineNumber)
		writer.name("destination")
		stringAdapter.toJson(writer, value.destination)
		writer.endObject()
	}
}
