// Stands in for the backend's map and public transport API: map stops, surroundings (gzip) and
// vehicles since a timestamp; GTFS stop and trip details; GTFS stops and vehicles in range of the
// sent position and the distance to a vehicle; bus/tram/metro vehicles by number with their
// distance; InfoPlus and KV6 trains in range and their distance. Distances are computed from the
// positions in the State (tests move vehicles with State.moveVehicle).
package nl.torravio.wait.backend

import nl.torravio.wait.backend.Backend.Auth

private fun gzipReply(value: Any?) = bytes(Files.gzip(Json.write(value)), "application/gzip")

internal fun Backend.transportRoutes() {
    fun coordinates(lat: Double, lng: Double) = mapOf("latitude" to lat, "longitude" to lng)
    fun agencyJson(id: String?) = id?.let { state.gtfsAgency(it) }?.let { mapOf("id" to it.str("id"), "name" to it.str("name"), "url" to it.str("url")) }
    fun stopJson(s: Obj) = mapOf("id" to s.str("id"), "name" to s.str("name"), "vehicle_type" to s.int("vehicle_type"),
        "position" to coordinates(s.dbl("lat")!!, s.dbl("lng")!!))
    fun routeJson(r: Obj) = mapOf("id" to r.str("id"), "short_name" to r.str("short_name"), "long_name" to r.str("long_name"), "vehicle_type" to r.int("vehicle_type"))
    fun tripJson(t: Obj) = mapOf("id" to t.str("id"), "headsign" to t.str("headsign"), "short_name" to t.str("short_name"))
    @Suppress("UNCHECKED_CAST")
    fun stopTimes(t: Obj) = (t["stop_times"] as List<List<String>>)
    fun stopTimeJson(t: Obj, index: Int): Obj? = stopTimes(t).getOrNull(index)?.let { (stopId, time) ->
        mapOf("trip_id" to t.str("id"), "stop_id" to stopId, "arrival_time" to time, "departure_time" to time,
            "stop_sequence" to index + 1, "stop_headsign" to t.str("headsign"))
    }
    fun rail(routeId: String?) = routeId?.let { state.gtfsRoute(it) }?.int("vehicle_type") == 2
    fun distanceJson(d: Double?) = d?.let { mapOf("distance" to it, "range" to state.rule("vehicle_range").toDouble(), "range_rails" to state.rule("rail_range").toDouble()) }
    fun Call.at(): Position {
        val lat = q("lat")?.toDoubleOrNull() ?: fail(422, "VALUE_IS_NULL", "The position is required", "De positie is verplicht")
        val lng = q("lng")?.toDoubleOrNull() ?: fail(422, "VALUE_IS_NULL", "The position is required", "De positie is verplicht")
        val accuracy = q("accuracy")?.toDoubleOrNull() ?: 0.0
        state.report(user, lat, lng, accuracy)
        return Position(lat, lng, accuracy, state.clock.now())
    }
    fun Call.bodyAt(location: Obj? = body): Position {
        val l = location ?: fail(422, "VALUE_IS_NULL", "The position is required", "De positie is verplicht")
        val p = Position(l.dbl("lat")!!, l.dbl("lng")!!, l.dbl("accuracy") ?: 0.0, state.clock.now())
        state.report(user, p.lat, p.lng, p.accuracy)
        return p
    }
    fun slack(p: Position) = p.accuracy.coerceIn(0.0, 100.0)

    // ------------------------------------------------------------ map
    route("GET", "api/v1/wait/map/stops", Auth.OPTIONAL) {
        val stops = state.gtfs.list("stops").map { mapOf("stop_id" to it.str("id"), "coordinates" to coordinates(it.dbl("lat")!!, it.dbl("lng")!!)) }
        val value = mapOf("stops" to stops)
        if (q("type") == "gzip") gzipReply(value) else ok(value)
    }
    route("GET", "api/v1/wait/map/surroundings", Auth.OPTIONAL) {
        val value = mapOf("data" to state.data.list("surroundings").map { s ->
            val a = s.obj("address")!!
            mapOf("id" to s.int("id"), "name" to s.str("name"), "coordinates" to coordinates(s.dbl("lat")!!, s.dbl("lng")!!),
                "range" to s.int("range"), "human_address" to "${a.str("street")} ${a.str("housenumber")}, ${a.str("city")}",
                "banner" to imageUrl(s.str("colour")))
        })
        if (q("type") == "gzip") gzipReply(value) else ok(value)
    }
    route("GET", "api/v1/wait/map/vehicles", Auth.OPTIONAL) {
        // Vehicles whose position changed after the timestamp (seconds; 0 gives all).
        val since = q("timestamp")?.toLongOrNull() ?: 0L
        val value = mapOf("vehicles" to state.gtfsTrips.values.filter { it.timestamp / 1000 > since }.map { v ->
            mapOf("trip_id" to v.id, "vehicle_type" to state.gtfsRoute(v.data.str("route")!!)?.int("vehicle_type"),
                "coordinates" to coordinates(v.lat, v.lng), "timestamp" to v.timestamp / 1000)
        })
        if (q("type") == "gzip") gzipReply(value) else ok(value)
    }

    // ------------------------------------------------------------ GTFS
    route("GET", "api/v1/wait/gtfs/stops/in-range", Auth.OPTIONAL) {
        val p = at()
        val near = state.gtfs.list("stops").map { it to State.distance(p.lat, p.lng, it.dbl("lat")!!, it.dbl("lng")!!) }.sortedBy { it.second }
        val inRange = near.filter { (s, d) -> d <= slack(p) + if (s.int("vehicle_type") == 2) state.rule("rail_range") else state.rule("stop_range") }
        ok(mapOf(
            "closest" to near.firstOrNull()?.let { mapOf("distance" to it.second, "range" to state.rule("stop_range").toDouble(), "range_rails" to state.rule("rail_range").toDouble()) },
            "stops" to inRange.map { (s, d) -> mapOf("stop" to stopJson(s), "agency" to agencyJson(s.str("agency")), "distance" to d) },
        ))
    }
    route("GET", "api/v1/wait/gtfs/vehicles/in-range", Auth.OPTIONAL) {
        val p = at()
        val near = state.gtfsTrips.values.map { it to State.distance(p.lat, p.lng, it.lat, it.lng) }.sortedBy { it.second }
        val inRange = near.filter { (v, d) -> d <= slack(p) + if (rail(v.data.str("route"))) state.rule("rail_range") else state.rule("vehicle_range") }
        val nowTime = Json.date(state.clock.now()).substring(11, 19)
        ok(mapOf(
            "closest" to distanceJson(near.firstOrNull()?.second),
            "vehicles" to inRange.map { (v, d) ->
                val t = v.data
                val route = state.gtfsRoute(t.str("route")!!)!!
                val current = (t.int("position") ?: 0).coerceIn(0, stopTimes(t).size - 1)
                val next = (current + 1).takeIf { it < stopTimes(t).size }
                mapOf(
                    "trip" to tripJson(t), "route" to routeJson(route), "agency" to agencyJson(route.str("agency")),
                    "current_stop_time" to stopTimeJson(t, current), "current_stop_time_update" to null,
                    "current_stop" to state.gtfsStop(stopTimes(t)[current][0])?.let { stopJson(it) },
                    "next_stop_time" to next?.let { stopTimeJson(t, it) }, "next_stop_time_update" to null,
                    "next_stop" to next?.let { state.gtfsStop(stopTimes(t)[it][0]) }?.let { stopJson(it) },
                    "distance" to d,
                )
            },
            "down_compensation" to state.gtfsDownCompensation,
            "server_time" to nowTime,
        ))
    }
    route("GET", "api/v1/wait/gtfs/vehicles/{id}/distance", Auth.OPTIONAL) {
        val v = state.gtfsTrips[p("id")] ?: notFound("Vehicle")
        val at = at()
        ok(distanceJson(State.distance(at.lat, at.lng, v.lat, v.lng)))
    }
    route("GET", "api/v1/wait/gtfs/stops/{id}", Auth.OPTIONAL) {
        val s = state.gtfsStop(p("id")) ?: notFound("Stop")
        ok(mapOf("stop" to stopJson(s), "agency" to agencyJson(s.str("agency"))))
    }
    route("GET", "api/v1/wait/gtfs/trips/{id}", Auth.OPTIONAL) {
        val t = state.gtfsTrips[p("id")]?.data ?: notFound("Trip")
        val route = state.gtfsRoute(t.str("route")!!)!!
        ok(mapOf("trip" to tripJson(t), "route" to routeJson(route), "agency" to agencyJson(route.str("agency"))))
    }

    // ------------------------------------------------------------ bus / tram / metro by number
    route("POST", "api/v1/wait/public-transport/distance", Auth.OPTIONAL) {
        val number = needInt("vehicle_id")
        val p = bodyAt(body.obj("user_location"))
        val found = state.ovVehicles.values.filter { it.data.int("vehicle_id") == number }
        if (found.isEmpty()) fail(404, "PUBLIC_TRANSPORT_UNKNOWN_PROVIDER", "No vehicle with this number is known", "Geen voertuig met dit nummer bekend")
        ok(mapOf("data" to found.map { v ->
            val d = v.data
            mapOf("id" to d.int("id"), "vehicle_id" to d.int("vehicle_id"), "vehicle_latitude" to v.lat, "vehicle_longitude" to v.lng,
                "vehicle_direction" to d.int("direction"), "vehicle_route_id" to d.int("route_id"), "provider_code" to d.str("provider"),
                "distance_to_user" to State.distance(p.lat, p.lng, v.lat, v.lng),
                "line_info" to mapOf("linenumber" to d.str("line"), "destination" to d.str("destination")))
        }))
    }

    // ------------------------------------------------------------ trains
    route("POST", "api/v1/wait/infoplus-trains/in-range", Auth.OPTIONAL) {
        val p = bodyAt()
        ok(state.infoPlusTrains.values.filter { State.distance(p.lat, p.lng, it.lat, it.lng) <= state.rule("rail_range") + slack(p) }.map { t ->
            val d = t.data
            mapOf("journey_number" to t.id, "origin" to d.str("origin"), "destination" to d.str("destination"),
                "departure_time" to "${Json.date(state.clock.now()).take(10)} ${d.str("departure_time")}:00", "departure_station" to d.str("departure_station"))
        })
    }
    route("POST", "api/v1/wait/infoplus-trains/{journeyNumber}/distance", Auth.OPTIONAL) {
        val t = state.infoPlusTrains[p("journeyNumber")] ?: notFound("Train")
        val p = bodyAt()
        ok(mapOf("distance" to State.distance(p.lat, p.lng, t.lat, t.lng)))
    }
    fun kv6Json(t: Moving, p: Position): Obj {
        val d = t.data
        return mapOf("id" to d.int("id"), "vehicle_number" to d.int("vehicle_number"), "line_name" to d.str("line_name"),
            "data_owner_code" to d.str("data_owner_code"), "lat" to t.lat, "lng" to t.lng, "direction" to d.str("direction"),
            "distance" to State.distance(p.lat, p.lng, t.lat, t.lng))
    }
    route("POST", "api/v1/wait/kv6-trains/in-range", Auth.OPTIONAL) {
        val p = bodyAt()
        ok(mapOf("data" to state.kv6Trains.values.filter { State.distance(p.lat, p.lng, it.lat, it.lng) <= state.rule("rail_range") + slack(p) }
            .map { kv6Json(it, p) }))
    }
    route("POST", "api/v1/wait/kv6-trains/{id}/distance", Auth.OPTIONAL) {
        val t = state.kv6Trains[p("id")] ?: notFound("Train")
        val p = bodyAt()
        ok(mapOf("distance" to State.distance(p.lat, p.lng, t.lat, t.lng), "range" to state.rule("rail_range").toDouble()))
    }
}
