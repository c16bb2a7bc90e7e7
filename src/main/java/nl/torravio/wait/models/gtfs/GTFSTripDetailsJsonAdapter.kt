/*
 * Reads and writes GTFSTripDetails JSON objects made of three nested values, trip, route and
 * agency, handing each one to an adapter that the Moshi instance supplies when this adapter is
 * built. fromJson accepts the keys in any order and skips any other key. It builds the result only
 * after the object closes, so an explicit null or a missing key fails with an exception from
 * Moshi's Util. toJson writes the three keys back in a fixed order.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GTFSTripDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSTripDetails>() {
    /**
     * selectName returns 0 for trip, 1 for route, 2 for agency, or -1 for any other key.
     */
    private val options = JsonReader.Options.of("trip", "route", "agency")

    private val gTFSNearbyTripAdapter: JsonAdapter<GTFSNearbyTrip> = moshi.adapter(GTFSNearbyTrip::class.java, emptySet(), "trip")

    private val gTFSNearbyRouteAdapter: JsonAdapter<GTFSNearbyRoute> = moshi.adapter(GTFSNearbyRoute::class.java, emptySet(), "route")

    private val gTFSAgencyAdapter: JsonAdapter<GTFSAgency> = moshi.adapter(GTFSAgency::class.java, emptySet(), "agency")

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(GTFSTripDetails)")
        }
    }

    override fun fromJson(reader: JsonReader): GTFSTripDetails {
        var trip: GTFSNearbyTrip? = null
        var route: GTFSNearbyRoute? = null
        var agency: GTFSAgency? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once instead of leaving trip unset. If a key
                // appears twice, the later value overwrites the earlier one.
                0 -> trip = gTFSNearbyTripAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trip", "trip", reader)
                1 -> route = gTFSNearbyRouteAdapter.fromJson(reader) ?: throw Util.unexpectedNull("route", "route", reader)
                2 -> agency = gTFSAgencyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agency", "agency", reader)
                -1 -> {
                    // Both the unknown name and its whole value, nested content included, are
                    // consumed, so the next hasNext sees the following key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in the order trip, route, agency, so if several keys are missing, trip is
        // reported first.
        return GTFSTripDetails(trip ?: throw Util.missingProperty("trip", "trip", reader), route ?: throw Util.missingProperty("route", "route", reader), agency ?: throw Util.missingProperty("agency", "agency", reader))
    }

    override fun toJson(writer: JsonWriter, value: GTFSTripDetails?) {
        if (value == null) {
            // Null is refused here; writing a nullable value needs the nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Output order is always trip, route, agency, whatever order the input had.
        writer.name("trip")
        gTFSNearbyTripAdapter.toJson(writer, value.trip)
        writer.name("route")
        gTFSNearbyRouteAdapter.toJson(writer, value.route)
        writer.name("agency")
        gTFSAgencyAdapter.toJson(writer, value.agency)
        writer.endObject()
    }
}
