/*
 * Reads and writes GPSRequest as a JSON object with lat and lng, both through one shared Double
 * adapter. fromJson fills locals in any key order and ignores unknown keys. It fails on an
 * explicit null or when either key is absent. toJson writes lat, then lng.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GPSRequestJsonAdapter (moshi: Moshi) : JsonAdapter<GPSRequest>() {
    /**
     * selectName yields 0 for lat and 1 for lng, matching the branches in fromJson.
     */
    private val options = JsonReader.Options.of("lat", "lng")

    /**
     * One adapter serves both coordinates; the lat name passed in does not limit it to that key.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "lat")

    override fun fromJson(reader: JsonReader): GPSRequest {
        var lat: Double? = null
        var lng: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    lat = doubleAdapter.fromJson(reader)
                    if (lat == null) {
                        throw Util.unexpectedNull("lat", "lat", reader)
                    }
                }
                1 -> {
                    lng = doubleAdapter.fromJson(reader)
                    if (lng == null) {
                        throw Util.unexpectedNull("lng", "lng", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Example: {"lat":52.1} leaves lng null, so the second check throws a missing-property
        // error for lng.
        if (lat == null) {
            throw Util.missingProperty("lat", "lat", reader)
        }
        if (lng == null) {
            throw Util.missingProperty("lng", "lng", reader)
        }
        return GPSRequest(lat, lng)
    }

    override fun toJson(writer: JsonWriter, value: GPSRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lat")
        doubleAdapter.toJson(writer, value.lat)
        writer.name("lng")
        doubleAdapter.toJson(writer, value.lng)
        writer.endObject()
    }

    override fun toString(): String {
        // 32 is the exact length of GeneratedJsonAdapter(GPSRequest).
        val sb: StringBuilder = StringBuilder(32)
        sb.append("GeneratedJsonAdapter(").append("GPSRequest").append(')')
        return sb.toString()
    }
}
