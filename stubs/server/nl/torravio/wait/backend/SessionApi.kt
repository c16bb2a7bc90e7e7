// Stands in for the backend's session and consumption API: sessions started for a place (GPS, or
// paid by a tablet's place), a QR code, a bus/tram/metro vehicle, a station, a GTFS stop or vehicle,
// an InfoPlus or KV6 train, or content credits; each checked against the user's last reported
// position and the positions in the data set. Ping, status, stop, troubleshooting snapshots. The
// consumption endpoint (start, turn page, change fragment, ping, stop) spends the user's reading time.
package nl.torravio.wait.backend

import nl.torravio.wait.backend.Backend.Auth
import kotlin.math.ceil

private fun notInRange(): Nothing = fail(422, "OTHER", "You are not in range of this location", "U bent niet binnen bereik van deze locatie")

/** The user's recent position, and its distance to [lat]/[lng] within [range] metres (plus the position's accuracy, at most 100 m). */
internal fun Call.checkInRange(lat: Double, lng: Double, range: Int): Double {
    val at = state.recentPosition(me) ?: fail(422, "VALUE_IS_NULL", "Your position is unknown", "Uw positie is onbekend")
    val d = State.distance(at.lat, at.lng, lat, lng)
    if (d > range + at.accuracy.coerceIn(0.0, 100.0)) notInRange()
    return d
}

/**
 * Starts a session of [kind] at [target] (replacing a running one), grants the place's reading
 * time once per session length, and answers the session in the API's shape plus [extras].
 */
internal fun Call.startSession(kind: String, target: String, minutes: Int, readingMinutes: Int, pkg: String?, extras: Obj): Reply {
    val now = state.clock.now()
    me.session = null
    if (me.anonymous) me.anonymousSessions++
    val grantKey = "${me.id}:$kind:$target"
    if (now - (state.sessionGrants[grantKey] ?: Long.MIN_VALUE / 2) >= minutes * 60_000L) {
        state.sessionGrants[grantKey] = now
        state.grantReadingTime(me, readingMinutes * 60L)
    }
    val id = state.newId()
    val json = mapOf(
        "id" to id, "started_at" to Json.date(now), "session_ends_in_hours" to ceil(minutes / 60.0).toInt(),
        "anonymous_sessions_count" to if (me.anonymous) me.anonymousSessions else null,
        "session_ping_timeout" to state.rule("ping_timeout_seconds"), "surrounding_package" to pkg,
    ) + extras
    me.session = Session(id, kind, now, now + minutes * 60_000L, state.rule("ping_timeout_seconds"), json)
    return ok(json, 201)
}

private fun Call.transportSession(kind: String, target: String, surroundingId: Int, extras: Obj): Reply {
    val ts = state.transportSurrounding(surroundingId)!!
    return startSession(kind, target, ts.int("session_hours")!! * 60, ts.int("reading_minutes")!!, "BASIC",
        mapOf("surrounding_id" to surroundingId) + extras)
}

internal fun Backend.sessionRoutes() {
    route("POST", "api/v2/wait/gps/session") {
        val s = state.surrounding(needInt("surrounding_id")) ?: notFound("Surrounding")
        val d = if (body.bool("paid_by_surrounding") == true) {
            if (me.tabletSurroundingId != s.int("id")) fail(403, "OTHER", "This device does not belong to this location", "Dit apparaat hoort niet bij deze locatie")
            0.0
        } else checkInRange(s.dbl("lat")!!, s.dbl("lng")!!, s.int("range")!!)
        startSession("GPS", s.str("id")!!, s.int("session_hours")!! * 60, s.int("reading_minutes")!!, s.str("package"), mapOf(
            "allow_tablet_ads" to (s.str("package") != "PREMIUM"),
            "surrounding_gps" to mapOf("lat" to s.dbl("lat"), "lng" to s.dbl("lng"), "range" to s.int("range"), "distance_to_user" to d),
        ))
    }
    route("POST", "api/v2/wait/qr/verify") {
        val code = need("qr_code").trim()
        val qr = state.data.list("qr_codes").firstOrNull { it.str("code") == code } ?: fail(404, "OTHER", "Unknown QR code", "Onbekende QR-code")
        val now = state.clock.now()
        val expired = qr.str("valid_until")?.let { Json.parseDate(it) < now } ?: false
        val validityMs = qr.int("validity_hours")!! * 3_600_000L
        val firstScan = state.qrScans.getOrPut("${me.id}:$code") { now }
        if (expired || now - firstScan > validityMs) fail(422, "QR_CODE_VALIDITY_EXPIRED", "This QR code is no longer valid", "Deze QR-code is niet meer geldig")
        val s = state.surrounding(qr.int("surrounding_id")!!)!!
        val leftMs = validityMs - (now - firstScan)
        startSession("QR", code, qr.int("lifetime_minutes")!!, s.int("reading_minutes")!!, s.str("package"), mapOf(
            "session_lifetime_in_minutes" to qr.int("lifetime_minutes"), "validity_in_hours" to qr.int("validity_hours"),
            "validity_in_hours_left" to (leftMs / 3_600_000L).toInt(), "validity_in_minutes_left" to (leftMs / 60_000L).toInt(),
        ))
    }
    route("POST", "api/v2/wait/public-transport/session") {
        val v = state.ovVehicles[needInt("public_transport_vehicle_id").toString()] ?: notFound("Vehicle")
        checkInRange(v.lat, v.lng, state.rule("ov_vehicle_range"))
        transportSession("OV", v.id, v.data.int("surrounding_id")!!, emptyMap())
    }
    route("POST", "api/v1/wait/public-transport-station/session") {
        val id = needInt("public_transport_station_id")
        val st = state.data.list("stations").firstOrNull { it.int("id") == id } ?: notFound("Station")
        checkInRange(st.dbl("lat")!!, st.dbl("lng")!!, state.rule("station_range"))
        transportSession("STATION", id.toString(), st.int("surrounding_id")!!, emptyMap())
    }
    route("POST", "api/v1/wait/gtfs/stops/session") {
        val stopId = need("stop_id")
        val stop = state.gtfsStop(stopId) ?: notFound("Stop")
        checkInRange(stop.dbl("lat")!!, stop.dbl("lng")!!, if (stop.int("vehicle_type") == 2) state.rule("rail_range") else state.rule("stop_range"))
        transportSession("GTFS_STOP", stopId, state.gtfs.int("surrounding_id")!!, mapOf(
            "gtfs_stop_id" to state.gtfs.list("stops").indexOf(stop) + 1, "gtfs_stop_stop_id" to stopId))
    }
    route("POST", "api/v1/wait/gtfs/vehicles/session") {
        val tripId = need("trip_id")
        val v = state.gtfsTrips[tripId] ?: notFound("Vehicle")
        val rail = state.gtfsRoute(v.data.str("route")!!)?.int("vehicle_type") == 2
        checkInRange(v.lat, v.lng, if (rail) state.rule("rail_range") else state.rule("vehicle_range"))
        transportSession("GTFS_VEHICLE", tripId, state.gtfs.int("surrounding_id")!!, mapOf(
            "gtfs_vehicle_id" to state.gtfsTrips.keys.indexOf(tripId) + 1, "gtfs_vehicle_trip_id" to tripId))
    }
    route("POST", "api/v1/wait/infoplus-trains/session") {
        val t = state.infoPlusTrains[need("journey_number")] ?: notFound("Train")
        checkInRange(t.lat, t.lng, state.rule("rail_range"))
        transportSession("INFOPLUS", t.id, t.data.int("surrounding_id")!!, mapOf(
            "infoplus_train_id" to t.data.int("id"), "infoplus_train_journey_number" to t.id))
    }
    route("POST", "api/v1/wait/kv6-trains/session") {
        val t = state.kv6Trains[needInt("train_id").toString()] ?: notFound("Train")
        checkInRange(t.lat, t.lng, state.rule("rail_range"))
        transportSession("KV6", t.id, t.data.int("surrounding_id")!!, mapOf("train_id" to t.data.int("id")))
    }
    route("POST", "api/v1/wait/content-credits/session") {
        // As the app's credit purchase dialog asks: credits belong to an account.
        if (me.anonymous) fail(403, "UNAUTHENTICATED", "Create an account to use content credits", "Maak een account aan om content credits te gebruiken")
        val type = need("type")
        val contentId = needInt("iteration_id")
        val cost = creditCost(state, type, contentId)
        val now = state.clock.now()
        val owned = me.creditPurchases.lastOrNull { it.contentType == type && it.contentId == contentId && it.availableUntil > now }
        val purchase = owned ?: run {
            if (me.credits < cost) fail(402, "OTHER", "Not enough content credits", "Niet genoeg content credits")
            me.credits -= cost
            CreditPurchase(state.newId(), type, contentId, cost, now, now + state.rule("content_credit_days") * 86_400_000L)
                .also { me.creditPurchases += it }
        }
        startSession("CONTENT_CREDITS", "$type:$contentId", ((purchase.availableUntil - now) / 60_000L).toInt(), 0, null, mapOf(
            "balance" to me.credits, "content_credit_surrounding_id" to state.data.obj("content_credits")!!.int("surrounding_id"), "content_type" to type, "content_id" to contentId))
    }

    route("POST", "api/v1/wait/session/ping") {
        val s = state.activeSession(me) ?: fail(404, "USER_DOES_NOT_HAVE_WAIT_SESSION", "You have no session", "U heeft geen sessie")
        s.lastPing = state.clock.now()
        ok(mapOf("id" to s.id, "ends_at" to Json.date(s.endsAt)))
    }
    route("GET", "api/v1/wait/session/status") {
        val s = state.activeSession(me) ?: fail(404, "USER_DOES_NOT_HAVE_WAIT_SESSION", "You have no session", "U heeft geen sessie")
        ok(mapOf("active" to true, "type" to s.kind, "ends_at" to Json.date(s.endsAt), "session" to s.json))
    }
    route("POST", "api/v2/wait/session/stop") {
        val had = state.activeSession(me) != null
        me.session = null
        ok(mapOf("stopped" to had))
    }
    route("POST", "api/v1/wait/troubleshooting/snapshot") {
        val lat = q("lat")?.toDoubleOrNull()
        val lng = q("lng")?.toDoubleOrNull()
        if (lat != null && lng != null) state.report(me, lat, lng, 0.0)
        ok(mapOf("session" to state.activeSession(me)?.json, "position_known" to (lat != null && lng != null)))
    }

    route("POST", "api/v2/wait/consume") { consume() }
}

/** What a content item costs in credits (one, as the app's purchase dialog says); blocked items (the newest iterations of a magazine within its lock range) can't be had. */
internal fun creditCost(state: State, type: String, contentId: Int): Int {
    val literature = when (type) {
        "LITERATURE" -> {
            val (l, it) = state.iteration(contentId) ?: notFound("Iteration")
            if (it.int("id") in tooNewIterations(l)) fail(422, "OTHER", "This issue can't be bought with credits yet", "Dit nummer is nog niet met credits te koop")
            l
        }
        "EPUB" -> state.literature(contentId)?.takeIf { it.str("type") == "books" } ?: notFound("Book")
        "AUDIOBOOK" -> state.literature(contentId)?.takeIf { it.str("type") == "audiobooks" } ?: notFound("Audiobook")
        "ARTICLE" -> if (state.data.list("articles").any { it.int("id") == contentId }) return 1 else notFound("Article")
        else -> fail(422, "OTHER", "Unknown content type", "Onbekend type inhoud")
    }
    if (literature.bool("credits_blocked") == true) fail(422, "OTHER", "This title can't be had with credits", "Deze titel is niet met credits te krijgen")
    return 1
}

/** The newest lock_range iterations of a magazine: too new for content credits. */
internal fun tooNewIterations(l: Obj): List<Int> =
    l.list("iterations").sortedByDescending { it.int("index") }.take(l.int("lock_range") ?: 0).mapNotNull { it.int("id") }

/** The consumption type of a literature list type. */
internal fun consumptionType(l: Obj) = when (l.str("type")) { "books" -> "EPUB"; "audiobooks" -> "AUDIOBOOK"; else -> "LITERATURE" }

private fun cannotRead(): Nothing = fail(402, "USER_CANNOT_CONTINUE_TO_READ", "Your reading time is up", "Uw leestijd is op")

private fun Call.consume(): Reply {
    val now = state.clock.now()
    val running = me.consumption
    if (running != null) state.tick(me)
    val action = body.str("action") ?: fail(422, "VALUE_IS_NULL", "The field action is required", "Het veld action is verplicht")
    if (running != null && state.stale(running) && action != "START" && action != "STOP") {
        me.consumption = null
        fail(422, "PING_WAS_NOT_SEND_IN_TIME_WINDOW", "The reading was not kept alive in time", "Het lezen is niet op tijd bijgehouden")
    }
    fun spendable(c: Consumption) = !c.metered || state.hasSubscription(me) || state.remainingSeconds(me) > 0
    return when (action) {
        "START" -> {
            val type = body.str("type") ?: "LITERATURE"
            val contentId = when (type) {
                "LITERATURE" -> needInt("iteration_id").also { state.iteration(it) ?: notFound("Iteration") }
                "EPUB" -> needInt("epub_id").also { id -> state.literature(id)?.takeIf { it.str("type") == "books" } ?: notFound("Book") }
                "AUDIOBOOK" -> needInt("audiobook_id").also { id -> state.literature(id)?.takeIf { it.str("type") == "audiobooks" } ?: notFound("Audiobook") }
                else -> fail(422, "OTHER", "Unknown consumption type", "Onbekend type")
            }
            val c = Consumption(type, contentId, now, metered = !state.freeAccess(me, type, contentId))
            me.consumption = null
            if (!spendable(c)) cannotRead()
            me.consumption = c
            ok(mapOf("action" to "START", "type" to type, "content_id" to contentId, "time" to waitTime(state, me)), 201)
        }
        "TO_PAGE", "TO_FRAGMENT", "PING" -> {
            val c = running ?: fail(422, "USER_CANNOT_CONTINUE_TO_READ", "Nothing is being read", "Er wordt niets gelezen")
            when (action) {
                "TO_PAGE" -> {
                    val pageId = needInt("page_id")
                    val pages = state.iteration(c.contentId)?.second?.strings("pages")?.size ?: 0
                    if (c.type != "LITERATURE" || pageId / 100 != c.contentId || pageId % 100 !in 1..pages) notFound("Page")
                    c.position = pageId % 100
                }
                "TO_FRAGMENT" -> {
                    val fragmentId = needInt("fragment_id")
                    val (l, _) = state.fragment(fragmentId) ?: notFound("Fragment")
                    if (c.type != "AUDIOBOOK" || l.int("id") != c.contentId) notFound("Fragment")
                    c.position = fragmentId
                }
            }
            c.lastPing = now
            if (!spendable(c)) {
                me.consumption = null
                cannotRead()
            }
            ok(mapOf("action" to action, "time" to waitTime(state, me)))
        }
        "STOP" -> {
            me.consumption = null
            ok(mapOf("action" to "STOP", "time" to waitTime(state, me)))
        }
        else -> fail(422, "OTHER", "Unknown action", "Onbekende actie")
    }
}
