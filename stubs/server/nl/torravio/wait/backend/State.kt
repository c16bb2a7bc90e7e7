// Stands in for the app's backend storage: the in-memory state (accounts, tokens, sessions,
// consumptions, purchases, credits, inbox, vehicle positions) on top of the small data set in
// src/test/resources/backend/data.json. Tests reach it through Backend.state.
package nl.torravio.wait.backend

import java.security.SecureRandom
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** The backend's clock; tests move it on with [advance] (sessions, tokens, deadlines follow it). */
class Clock {
    @Volatile var offsetMillis = 0L
    fun now(): Long = System.currentTimeMillis() + offsetMillis
    fun advance(millis: Long) { offsetMillis += millis }
    fun advanceMinutes(minutes: Long) = advance(minutes * 60_000)
}

class Position(val lat: Double, val lng: Double, val accuracy: Double, val at: Long)

class User(val id: Int, var name: String, var email: String, var password: String?, var anonymous: Boolean) {
    var gender: String? = null
    var deviceId: String? = null
    var fcmToken: String? = null
    var tabletSurroundingId: Int? = null
    val socialSubjects = mutableSetOf<String>()
    var rewardedSeconds = 0L
    var consumedSeconds = 0L
    var subscriptionUntil: Long? = null
    var credits = 0
    /** When the share reward was last granted; the app lets a user claim it again 24 hours later. */
    var shareRewardedAt: Long? = null
    var reviewRewarded = false
    var contentCreditRewarded = false
    var review: Pair<String, String?>? = null
    var anonymousSessions = 0
    var lastPosition: Position? = null
    var session: Session? = null
    var consumption: Consumption? = null
    val inbox = mutableListOf<InboxMessage>()
    val creditPurchases = mutableListOf<CreditPurchase>()
    /** iteration id -> the page last reported read (magazine statistics) */
    val statisticsPages = HashMap<Int, Int>()
}

class InboxMessage(val id: Int, val title: String, val body: String, val data: Obj?, val createdAt: Long, var read: Boolean = false)

/** An active reading session; [kind] is GPS, QR, OV, STATION, GTFS_STOP, GTFS_VEHICLE, INFOPLUS, KV6 or CONTENT_CREDITS. */
class Session(
    val id: Int, val kind: String, val startedAt: Long, val endsAt: Long, val pingTimeoutSeconds: Int, val json: Obj,
) {
    var lastPing = startedAt
}

/** A running consumption; [type] is LITERATURE, EPUB or AUDIOBOOK. Metered ones spend the user's reading time. */
class Consumption(val type: String, val contentId: Int, val startedAt: Long, val metered: Boolean) {
    var lastTick = startedAt
    var lastPing = startedAt
    var position: Int? = null
}

class Purchase(val id: Int, val buyerId: Int, val productId: Int, val toUserId: Int?, val newUserEmail: String?, val newUserName: String?) {
    var method: String? = null
    var issuer: String? = null
    var paid = false
}

class CreditPurchase(val id: Int, val contentType: String, val contentId: Int, val cost: Int, val createdAt: Long, val availableUntil: Long)

/** A position that moves: an OV vehicle, a GTFS trip's vehicle, an InfoPlus or KV6 train. */
class Moving(val id: String, var lat: Double, var lng: Double, var timestamp: Long, val data: Obj)

class State(val data: Obj) {
    val clock = Clock()
    private val random = SecureRandom()
    private var nextId = 1000
    fun newId() = ++nextId

    val rules: Obj = data.obj("rules") ?: emptyMap()
    fun rule(key: String): Int = rules.int(key) ?: error("rule $key missing")

    val users = LinkedHashMap<Int, User>()
    /** refresh token -> user id */
    val refreshTokens = HashMap<String, Int>()
    /** social token -> identity (provider, subject, email, name) */
    val socialIdentities = LinkedHashMap<String, Obj>()
    val passwordResets = mutableListOf<String>()
    val purchases = LinkedHashMap<Int, Purchase>()
    val upgradeRequests = mutableListOf<Obj>()
    /** "userId:target" -> when that place last granted the user reading time */
    val sessionGrants = HashMap<String, Long>()
    /** "userId:code" -> when the user first scanned that QR code */
    val qrScans = HashMap<String, Long>()

    val ovVehicles = LinkedHashMap<String, Moving>()
    val gtfsTrips = LinkedHashMap<String, Moving>()
    val infoPlusTrains = LinkedHashMap<String, Moving>()
    val kv6Trains = LinkedHashMap<String, Moving>()
    /** While GTFS data is down: {"down_text", "down_compensation_url"}, sent with the vehicles in range. */
    var gtfsDownCompensation: Obj? = null

    init {
        data.list("users").forEach { u ->
            val user = User(u.int("id")!!, u.str("name")!!, u.str("email")!!, u.str("password"), false)
            user.gender = u.str("gender")
            user.credits = u.int("credits") ?: 0
            user.rewardedSeconds = (u.int("reading_minutes") ?: 0) * 60L
            users[user.id] = user
            fillInbox(user)
        }
        data.list("social").forEach { socialIdentities[it.str("token")!!] = it }
        val now = clock.now()
        data.list("ov_vehicles").forEach { ovVehicles[it.str("id")!!] = Moving(it.str("id")!!, it.dbl("lat")!!, it.dbl("lng")!!, now, it) }
        data.obj("gtfs")!!.list("trips").forEach { gtfsTrips[it.str("id")!!] = Moving(it.str("id")!!, it.dbl("lat")!!, it.dbl("lng")!!, now, it) }
        data.list("infoplus_trains").forEach { infoPlusTrains[it.str("journey_number")!!] = Moving(it.str("journey_number")!!, it.dbl("lat")!!, it.dbl("lng")!!, now, it) }
        data.list("kv6_trains").forEach { kv6Trains[it.str("id")!!] = Moving(it.str("id")!!, it.dbl("lat")!!, it.dbl("lng")!!, now, it) }
    }

    // ---------------------------------------------------------------- accounts

    fun createUser(name: String, email: String, password: String?, anonymous: Boolean): User {
        val user = User(newId(), name, email, password, anonymous)
        users[user.id] = user
        fillInbox(user)
        return user
    }

    private fun fillInbox(user: User) {
        data.list("inbox").forEach { m ->
            user.inbox += InboxMessage(newId(), m.str("title")!!, m.str("body")!!, m.obj("data"), clock.now())
        }
    }

    fun userByEmail(email: String): User? = users.values.firstOrNull { !it.anonymous && it.email.equals(email.trim(), ignoreCase = true) }

    /** A refresh token: 40 characters (the app treats a 64-character one as invalid). */
    fun newRefreshToken(user: User): String {
        val bytes = ByteArray(20).also { random.nextBytes(it) }
        val token = bytes.joinToString("") { "%02x".format(it) }
        refreshTokens[token] = user.id
        return token
    }

    // ---------------------------------------------------------------- reading time

    /** Books the reading time that the running consumption has used up to now. */
    fun tick(user: User) {
        val c = user.consumption ?: return
        // Time counts only up to the end of the ping window: a reader that stopped pinging stops spending.
        val until = minOf(clock.now(), c.lastPing + rule("consumption_ping_window_seconds") * 1000L)
        val seconds = (until - c.lastTick) / 1000
        if (seconds <= 0) return
        if (c.metered && !hasSubscription(user)) {
            user.consumedSeconds = minOf(user.rewardedSeconds, user.consumedSeconds + seconds)
        }
        c.lastTick += seconds * 1000
    }

    /** True when the consumption's last ping is older than the ping window. */
    fun stale(c: Consumption) = clock.now() > c.lastPing + rule("consumption_ping_window_seconds") * 1000L

    fun hasSubscription(user: User) = (user.subscriptionUntil ?: 0) > clock.now()

    fun remainingSeconds(user: User): Long = maxOf(0, user.rewardedSeconds - user.consumedSeconds)

    fun grantReadingTime(user: User, seconds: Long) {
        // Spent time stays spent: a grant adds to what is left.
        user.rewardedSeconds += seconds
    }

    /** True when the user may read [type]/[contentId] without spending reading time. */
    fun freeAccess(user: User, type: String, contentId: Int): Boolean =
        user.tabletSurroundingId != null || hasSubscription(user) ||
            user.creditPurchases.any { it.contentType == type && it.contentId == contentId && it.availableUntil > clock.now() }

    // ---------------------------------------------------------------- sessions

    fun activeSession(user: User): Session? {
        val s = user.session ?: return null
        val now = clock.now()
        if (now > s.endsAt || now > s.lastPing + s.pingTimeoutSeconds * 1000L) {
            user.session = null
            return null
        }
        return s
    }

    /** The user's last reported position, if recent enough to check a session against. */
    fun recentPosition(user: User): Position? =
        user.lastPosition?.takeIf { clock.now() - it.at <= rule("position_max_age_minutes") * 60_000L }

    fun report(user: User?, lat: Double, lng: Double, accuracy: Double) {
        user?.lastPosition = Position(lat, lng, accuracy, clock.now())
    }

    // ---------------------------------------------------------------- catalogue look-ups

    fun surrounding(id: Int) = data.list("surroundings").firstOrNull { it.int("id") == id }
    fun transportSurrounding(id: Int) = data.list("transport_surroundings").firstOrNull { it.int("id") == id }
    fun literature(id: Int) = data.list("literatures").firstOrNull { it.int("id") == id }
    fun iteration(id: Int): Pair<Obj, Obj>? = data.list("literatures").firstNotNullOfOrNull { l ->
        l.list("iterations").firstOrNull { it.int("id") == id }?.let { l to it }
    }
    fun fragment(id: Int): Pair<Obj, Obj>? = data.list("literatures").firstNotNullOfOrNull { l ->
        l.list("fragments").firstOrNull { it.int("id") == id }?.let { l to it }
    }
    fun product(id: Int) = data.list("products").firstOrNull { it.int("id") == id }
    val gtfs: Obj get() = data.obj("gtfs")!!
    fun gtfsStop(id: String) = gtfs.list("stops").firstOrNull { it.str("id") == id }
    fun gtfsRoute(id: String) = gtfs.list("routes").firstOrNull { it.str("id") == id }
    fun gtfsAgency(id: String) = gtfs.list("agencies").firstOrNull { it.str("id") == id }

    // ---------------------------------------------------------------- for tests

    /** Billing answers unpaid; only a test marks a payment paid, which delivers the product. */
    @Synchronized
    fun markPaid(purchaseId: Int) {
        val p = purchases[purchaseId] ?: error("no purchase $purchaseId")
        if (p.paid) return
        p.paid = true
        val receiver = when {
            p.toUserId != null -> users[p.toUserId]!!
            p.newUserEmail != null -> userByEmail(p.newUserEmail) ?: createUser(p.newUserName ?: p.newUserEmail, p.newUserEmail, null, false)
            else -> users[p.buyerId]!!
        }
        val product = product(p.productId)!!
        when (product.str("kind")) {
            "SUBSCRIPTION" -> receiver.subscriptionUntil = maxOf(receiver.subscriptionUntil ?: 0, clock.now()) + (product.int("days") ?: 0) * 86_400_000L
            "TIME" -> grantReadingTime(receiver, (product.int("minutes") ?: 0) * 60L)
            "CREDITS" -> receiver.credits += product.int("credits") ?: 0
        }
    }

    @Synchronized
    fun moveVehicle(kind: String, id: String, lat: Double, lng: Double) {
        val map = when (kind) {
            "ov" -> ovVehicles; "gtfs" -> gtfsTrips; "infoplus" -> infoPlusTrains; "kv6" -> kv6Trains
            else -> error("unknown vehicle kind $kind")
        }
        map[id]!!.apply { this.lat = lat; this.lng = lng; timestamp = clock.now() }
    }

    companion object {
        /** Great-circle distance in metres. */
        fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val r = 6_371_000.0
            val dLat = Math.toRadians(lat2 - lat1)
            val dLng = Math.toRadians(lng2 - lng1)
            val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
            return 2 * r * asin(sqrt(a))
        }
    }
}
