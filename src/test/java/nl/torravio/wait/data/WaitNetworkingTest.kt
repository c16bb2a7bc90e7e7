/*
 * Calls the app's API, built by WaitNetworking.createApi, against the backend and checks what the
 * data layer makes of the answers: literature subtypes, zoned dates, parsed error bodies, token
 * refresh and gzip. setUp clears the auth Paper book before every test so that no earlier token
 * carries over. The last test leaves the backend out and points a plain OkHttp client with the
 * app's RetryingInterceptor at a MockWebServer that only answers 504.
 */
package nl.torravio.wait.data

import io.paperdb.Paper
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import nl.torravio.wait.TestWaitApp
import nl.torravio.wait.backend.Backend
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.models.literature.LiteratureAudioBookType
import nl.torravio.wait.models.literature.LiteratureEpubType
import nl.torravio.wait.models.literature.LiteraturePdfType
import nl.torravio.wait.networking.RetryingInterceptor
import nl.torravio.wait.networking.WaitNetError
import nl.torravio.wait.networking.WaitNetworking
import nl.torravio.wait.networking.request.LoginRequest
import nl.torravio.wait.repositories.LoginRepository
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The data layer against the backend stand-in, through the app's own WaitNetworking client. */
@RunWith(RobolectricTestRunner::class)
class WaitNetworkingTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestWaitApp.backend
        // Tokens live in the auth book; destroying it makes each test start without a login.
        Paper.book("auth").destroy()
    }

    @Test
    fun catalogueJsonParsesIntoSubtypesAndAmsterdamDates() = runBlocking {
        val api = WaitNetworking.createApi()
        // Each list name is fetched as page 1 sorted by score and reduced to the set of concrete
        // type classes it produced.
        val types = listOf("magazines", "books", "audiobooks").map { list ->
            api.getLiterature(1, list, "score").body()!!.literatures.map { it.type.javaClass }.toSet()
        }
        // Each list must yield exactly one subtype: magazines give PDF, books give EPUB and
        // audiobooks give audio books.
        assertEquals(
            listOf(setOf(LiteraturePdfType::class.java), setOf(LiteratureEpubType::class.java), setOf(LiteratureAudioBookType::class.java)),
            types,
        )

        val published = api.getTextualArticles(1).body()!!.data.associate { it.id to it.publishedAt }
        assertEquals(DateTime.parse("2026-11-20T10:00:00.000+01:00").millis, published.getValue(1).millis)
        // The parsed date keeps the Amsterdam zone, not just the same instant.
        assertEquals(DateTimeZone.forID("Europe/Amsterdam"), published.getValue(1).zone)
    }

    @Test
    fun errorBodiesBecomeWaitErrorsWithTheirNetError() = runBlocking {
        val api = WaitNetworking.createApi()
        // A wrong password gives both the unauthenticated error code and the UNAUTHORIZED net
        // error.
        val wrongPassword = WaitNetworking.parseError(api.login(LoginRequest("demo@example.org", "wrong")))!!
        assertEquals(WaitError.Code.UNAUTHENTICATED, wrongPassword.errorCode)
        assertEquals(WaitNetError.UNAUTHORIZED, wrongPassword.netError)

        val missingField = WaitNetworking.parseError(api.login(LoginRequest("", "x")))!!
        // An empty email is refused as invalid data.
        assertEquals(WaitNetError.INVALID_DATA, missingField.netError)
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndTheCallRetried() = runBlocking {
        val login = LoginRepository.getInstance()
        val first = login.login("demo@example.org", "demo1234").data!!
        // Moving the clock one minute past the access-token lifetime makes the stored token
        // expired before the next call.
        backend.state.clock.advanceMinutes(backend.state.rule("access_token_minutes") + 1L)

        val profile = WaitNetworking.createApi().getUserProfile()

        assertEquals(200, profile.code())
        val renewed = LoginRepository.accessToken!!
        assertNotEquals(first.accessToken, renewed.accessToken)
        // Two successful token posts: the login and exactly one refresh. A second refresh would
        // make the count three.
        assertEquals(2, backend.requests.count { it.startsWith("POST /oauth/token") && it.endsWith("200") })
    }

    @Test
    fun gzippedMapStopsAreUnpackedAndParsed() = runBlocking {
        val stops = WaitNetworking.createApi().getMapStops()
        // The body arrives gzipped; the header reports JSON and the list is non-empty once it is
        // unpacked.
        assertEquals("application/json", stops.headers()["Content-Type"])
        assertTrue(stops.body()!!.isNotEmpty())
    }

    @Test
    fun aGatewayThatKeepsTimingOutIsGivenUpOn() {
        val gateway = MockWebServer().apply {
            // Every request gets 504, so each try fails the same way.
            dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(504) }
            start()
        }
        val client = OkHttpClient.Builder().addInterceptor(RetryingInterceptor()).build()
        var code = 0
        // The call runs on a daemon thread so that join can bound it and a hanging call cannot
        // keep the JVM alive.
        val call = thread(isDaemon = true) { code = client.newCall(Request.Builder().url(gateway.url("/")).build()).execute().use { it.code } }
        // maxRetries tries, delayMillis apart, then the last answer
        call.join(WaitNetworking.maxRetries * WaitNetworking.delayMillis + 10_000)
        gateway.shutdown()
        assertEquals(504, code)
        // maxRetries counts every try, including the first, because the server saw exactly that
        // many requests.
        assertEquals(WaitNetworking.maxRetries, gateway.requestCount)
    }
}
