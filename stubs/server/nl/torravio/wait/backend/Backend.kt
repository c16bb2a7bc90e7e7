// Stands in for the app's backend: the REST API of networking/APIInterface.kt (accounts, catalogue,
// sessions, public transport, payments, credits, inbox, support), served on 127.0.0.1 at a free
// port by okhttp's MockWebServer with a dispatcher that does the work on the in-memory State.
// Backend.start() sets the system property "wait.host", which WaitNetworking.HOST reads; every
// start in one process answers on the same port with fresh state.
package nl.torravio.wait.backend

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * For tests: the app runs as TestWaitApp (robolectric.properties), which calls Backend.start() before
 * WaitApp.onCreate; tests take `val backend = TestWaitApp.backend` and use `backend.state`
 * (accounts, sessions, purchases, positions; `state.clock.advanceMinutes(n)` moves time on,
 * `state.markPaid(purchaseId)`, `state.moveVehicle("ov"|"gtfs"|"infoplus"|"kv6", id, lat, lng)`),
 * `backend.requests` ("METHOD /path?query -> status"), `backend.shutdown()`.
 * Data set (src/test/resources/backend/data.json): user demo@example.org / demo1234 (id 1, 10 credits,
 * 30 min); places 1 Café De Boekhoek 52.3740,4.8897 r100, 2 Bibliotheek Oosterdok 52.3760,4.9085 r150
 * (paid, tablet), 3 Kapper Knip (Utrecht); QR codes named WAIT-CAFE-001 (valid), WAIT-EXPIRED-001 (expired),
 * whose content ("code") is a token with a surrounding_id claim, the form the app reads a QR code in;
 * OV vehicle numbers 2041, 1187; GTFS stops stop-cs, stop-dam, stop-leidseplein, stop-ut and trips
 * trip-2-1201, trip-ic-3045; InfoPlus journeys 3045, 5632; KV6 trains 1, 2; social tokens
 * facebook-test-token (FACEBOOK), google-test-id-token (GOOGLE), or any JWT-form ID token with sub/email.
 * Literatures: magazines 1 Stadsblad (iterations 12 newest, too new for credits; 11) and 2 Thuis & Tuin
 * (iteration 21; kept out of credits), books 3 and 4 (epub), audiobook 5 (fragments 51-53); articles 1, 2.
 * A session at a place grants its reading minutes (once per session length); reading without a
 * subscription, tablet or credit purchase spends them, and 402 answers when none are left.
 */
class Backend private constructor(val state: State) {
    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val routes = mutableListOf<Route>()

    /** "http://127.0.0.1:PORT", no trailing slash. */
    val url: String get() = "http://127.0.0.1:${server!!.port}"

    /** Every request served so far, "METHOD /path?query -> status", for tests that check what the app asked. */
    val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    /** Stops answering: until the next start() the port answers 503. */
    fun shutdown() {
        synchronized(Backend) { if (current === this) current = null }
    }

    // ---------------------------------------------------------------- routing

    internal enum class Auth { NONE, OPTIONAL, USER }

    internal class Route(val method: String, val pattern: Regex, val names: List<String>, val auth: Auth, val handler: Call.() -> Reply)

    /** [path] like "api/v1/wait/literatures/{id}/iterations"; "{x}" takes one path segment. */
    internal fun route(method: String, path: String, auth: Auth = Auth.USER, handler: Call.() -> Reply) {
        val names = Regex("\\{(\\w+)}").findAll(path).map { it.groupValues[1] }.toList()
        val pattern = Regex("/" + path.split(Regex("\\{\\w+}")).joinToString("([^/]+)") { Regex.escape(it) })
        routes += Route(method, pattern, names, auth, handler)
    }

    private fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val path = url.encodedPath
        val reply = try {
            synchronized(state) { handle(request, path) }
        } catch (e: ApiError) {
            e.reply
        } catch (e: Exception) {
            // A body that misses a field or carries a wrong type: the API's validation answer.
            e.printStackTrace()
            error(422, "VALUE_IS_NULL", "Invalid request: ${e.message}", "Ongeldig verzoek")
        }
        requests += "${request.method} $path${url.encodedQuery?.let { "?$it" } ?: ""} -> ${reply.code}"
        return MockResponse().setResponseCode(reply.code).setHeader("Content-Type", reply.type).setBody(Buffer().write(reply.body))
    }

    private fun handle(request: RecordedRequest, path: String): Reply {
        val candidates = routes.filter { it.pattern.matches(path) }
        val route = candidates.firstOrNull { it.method == request.method }
            ?: if (candidates.isEmpty()) throw ApiError(error(404, "OTHER", "Not found", "Niet gevonden"))
            else throw ApiError(error(405, "OTHER", "Method not allowed", "Methode niet toegestaan"))
        val m = route.pattern.matchEntire(path)!!
        val params = route.names.zip(m.groupValues.drop(1).map { java.net.URLDecoder.decode(it, "UTF-8") }).toMap()
        val text = request.body.clone().readUtf8()
        val body = if (request.getHeader("Content-Type")?.contains("json") == true || text.trimStart().startsWith("{")) Json.obj(text) else emptyMap()
        val user = when (route.auth) {
            Auth.NONE -> null
            Auth.OPTIONAL -> request.getHeader("Authorization")?.let { authenticate(it) }
            Auth.USER -> authenticate(request.getHeader("Authorization"))
        }
        return route.handler.invoke(Call(this, request, params, body, user))
    }

    // Only a missing, forged or expired access token answers 401: the app's token refresher retries
    // every 401 of a request that carries one, so other refusals use 400/403/422.
    private fun authenticate(header: String?): User {
        val token = header?.removePrefix("Bearer ")?.trim()
        val claims = token?.let { verifyJwt(it) } ?: throw ApiError(error(401, "UNAUTHENTICATED", "Unauthenticated", "Niet ingelogd"))
        return state.users[claims.str("sub")?.toIntOrNull()] ?: throw ApiError(error(401, "UNAUTHENTICATED", "Unknown user", "Onbekende gebruiker"))
    }

    // ---------------------------------------------------------------- tokens and signed URLs

    private fun hmac(data: String): ByteArray = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(secret, "HmacSHA256")); doFinal(data.toByteArray())
    }

    private val b64 = Base64.getUrlEncoder().withoutPadding()

    /** An HS256 JWT whose subject is the user id, as the app decodes it (com.auth0 JWTDecode). */
    internal fun issueJwt(user: User): String {
        val now = state.clock.now() / 1000
        val header = b64.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = b64.encodeToString(Json.write(mapOf(
            "sub" to user.id.toString(), "iat" to now, "exp" to now + state.rule("access_token_minutes") * 60L,
            "anonymous" to user.anonymous, "jti" to state.newId().toString(),
        )).toByteArray())
        return "$header.$payload." + b64.encodeToString(hmac("$header.$payload"))
    }

    private fun verifyJwt(token: String): Obj? {
        val parts = token.split('.')
        if (parts.size != 3) return null
        if (!java.security.MessageDigest.isEqual(b64.encodeToString(hmac("${parts[0]}.${parts[1]}")).toByteArray(), parts[2].toByteArray())) return null
        val claims = Json.obj(String(Base64.getUrlDecoder().decode(parts[1])))
        val exp = claims.dbl("exp") ?: return null
        return claims.takeIf { exp * 1000 > state.clock.now() }
    }

    /** A URL of this backend for [path] that works until url_valid_minutes from now. */
    internal fun signedUrl(path: String): String {
        val expires = state.clock.now() + state.rule("url_valid_minutes") * 60_000L
        return "$url$path?expires=$expires&signature=" + b64.encodeToString(hmac("$path|$expires"))
    }

    internal fun checkSignature(call: Call) {
        val path = call.req.requestUrl!!.encodedPath
        val expires = call.q("expires")?.toLongOrNull()
        val ok = expires != null && expires > state.clock.now() &&
            call.q("signature") == b64.encodeToString(hmac("$path|$expires"))
        if (!ok) throw ApiError(error(403, "INVALID_SIGNATURE", "Link expired or invalid", "Link verlopen of ongeldig"))
    }

    /** A public placeholder image of one colour (banners, covers, thumbnails, logos). */
    internal fun imageUrl(colour: String?): String = "$url/img/${colour ?: "888888"}.png"

    init {
        accountRoutes()
        catalogueRoutes()
        sessionRoutes()
        transportRoutes()
        paymentRoutes()
        supportRoutes()
        fileRoutes()
    }

    companion object {
        // One server per class loader, kept listening: the app resolves WaitNetworking.HOST once per
        // process, so every backend started in it must answer on the same port.
        private var server: MockWebServer? = null
        @Volatile private var current: Backend? = null

        /**
         * Starts a fresh backend (state from the data set) on 127.0.0.1 at a free port (the same
         * port for every start in this process) and points "wait.host" at it.
         */
        @JvmStatic
        @Synchronized
        fun start(): Backend {
            val text = Backend::class.java.getResourceAsStream("/backend/data.json")!!.use { it.readBytes().toString(Charsets.UTF_8) }
            val backend = Backend(State(Json.dataSet(text)))
            if (server == null) {
                server = MockWebServer().apply {
                    dispatcher = object : Dispatcher() {
                        override fun dispatch(request: RecordedRequest) = current?.dispatch(request)
                            ?: MockResponse().setResponseCode(503).setHeader("Content-Type", "application/json").setBody("{}")
                    }
                    start(InetAddress.getByName("127.0.0.1"), 0)
                }
            }
            current = backend
            System.setProperty("wait.host", backend.url)
            return backend
        }
    }
}

/** One request being answered: its path parameters, query, JSON body and (when authenticated) user. */
internal class Call(val backend: Backend, val req: RecordedRequest, val params: Map<String, String>, val body: Obj, val user: User?) {
    val state: State get() = backend.state
    val me: User get() = user!!
    fun q(name: String): String? = req.requestUrl?.queryParameter(name)
    fun p(name: String): String = params.getValue(name)
    fun pInt(name: String): Int = p(name).toIntOrNull() ?: throw ApiError(error(404, "OTHER", "Not found", "Niet gevonden"))
    fun page(): Int = (q("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
    fun need(key: String): String = body.str(key)?.takeIf { it.isNotBlank() }
        ?: throw ApiError(error(422, "VALUE_IS_NULL", "The field $key is required", "Het veld $key is verplicht"))
    fun needInt(key: String): Int = body.int(key)
        ?: throw ApiError(error(422, "VALUE_IS_NULL", "The field $key is required", "Het veld $key is verplicht"))
}

internal class Reply(val code: Int, val body: ByteArray, val type: String)

internal class ApiError(val reply: Reply) : RuntimeException(String(reply.body))

internal fun ok(value: Any?, code: Int = 200) = Reply(code, Json.write(value).toByteArray(), "application/json")

internal fun bytes(data: ByteArray, type: String) = Reply(200, data, type)

/** The error body the app parses into WaitError: error_code plus messages by locale. */
internal fun error(code: Int, errorCode: String, en: String, nl: String) =
    ok(mapOf("error_code" to errorCode, "message" to mapOf("nl_NL" to nl, "en_GB" to en, "default" to en)), code)

internal fun fail(code: Int, errorCode: String, en: String, nl: String): Nothing = throw ApiError(error(code, errorCode, en, nl))

internal fun notFound(what: String): Nothing = fail(404, "OTHER", "$what not found", "$what niet gevonden")

/** A page of [items] in the API's envelope: data plus meta.pagination. */
internal fun <T> paged(items: List<T>, page: Int, perPage: Int = 10, map: (T) -> Any?): Obj {
    val from = ((page - 1) * perPage).coerceAtMost(items.size)
    val slice = items.subList(from, (from + perPage).coerceAtMost(items.size))
    return mapOf(
        "data" to slice.map(map),
        "meta" to mapOf("pagination" to mapOf(
            "total" to items.size, "count" to slice.size, "per_page" to perPage, "current_page" to page,
            "total_pages" to maxOf(1, (items.size + perPage - 1) / perPage),
        )),
    )
}
