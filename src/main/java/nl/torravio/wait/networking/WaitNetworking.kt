/*
 * Builds and caches the single Retrofit client and Moshi instance that the app's API calls go
 * through. createApi wires an OkHttp client whose interceptors, in the order added, turn thrown
 * failures into a code-600 response, attach the stored bearer token and an Accept header, and log
 * headers, while WaitTokenRefresher handles 401 replies. getMoshi registers polymorphic adapters
 * keyed on a "type" field and a date adapter. The same instance decodes success bodies and,
 * through parseError, error bodies. Both caches fill on first use, so the host in effect at the
 * first createApi call is kept for the rest of the process.
 */
package nl.torravio.wait.networking

import com.bugsnag.android.Bugsnag
import com.serjltt.moshi.adapters.Wrapped
import com.squareup.moshi.Moshi
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import nl.torravio.wait.models.Item
import nl.torravio.wait.models.UnknownItem
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.models.gtfs.GTFSVehicleTypeAdapter
import nl.torravio.wait.models.items.MenuItem
import nl.torravio.wait.models.items.TextualItem
import nl.torravio.wait.models.literature.LiteratureAudioBookType
import nl.torravio.wait.models.literature.LiteratureEpubType
import nl.torravio.wait.models.literature.LiteraturePdfType
import nl.torravio.wait.models.literature.LiteratureTypeBase
import nl.torravio.wait.models.literature.LiteratureUnknownType
import nl.torravio.wait.models.literature.LiteratureUrlType
import nl.torravio.wait.models.pdf.PdfItem
import nl.torravio.wait.models.questionnaire.OpenQuestion
import nl.torravio.wait.models.questionnaire.Question
import nl.torravio.wait.models.questionnaire.UnknownQuestion
import nl.torravio.wait.repositories.LoginRepository
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.net.URL
import java.text.ParseException
import retrofit2.Response as RetrofitResponse

object WaitNetworking {

    /**
     * Built once by createApi and reused; null until the first call.
     */
    private var retrofit: Retrofit? = null
    /**
     * Filled on the first getMoshi call and shared by the Retrofit converter and parseError.
     */
    private var moshi: Moshi? = null

    /**
     * Fixed at false, so HOST and BASE_URL use the non-test host unless the setting below is given.
     */
    val IS_TEST by lazy { false }

    /**
     * The system property "wait.host" (e.g. "http://127.0.0.1:8080", no trailing slash) points the
     * app at another server; without it the built-in host is used. Read when the API is first built.
     */
    val HOST : String
        get() = System.getProperty("wait.host")
            ?: if (isTest())
                "https://dev-tunnel.example"
            else
                "https://api.service.example"

    /**
     * Throws MalformedURLException if HOST, for example from the system property, is not a valid
     * URL.
     */
    val HOST_URL: URL get() = URL(HOST)

    /**
     * Retrofit requires a base URL that ends in a slash, so one is appended to HOST, which is
     * given without it.
     */
    val BASE_URL: String get() = "$HOST/"

    const val  maxRetries = 10

    const val  delayMillis: Long = 1000

    /**
     * Moshi adapter object for Joda DateTime; Moshi finds its annotated methods when the object is
     * passed to Moshi.Builder.add.
     */
    val waitDateAdapter = object {

        private val shortFormatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm")
        private val longFormatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss")
        private val isoFormatter = ISODateTimeFormat.dateTime()
        private val timeZone = DateTimeZone.forID("Europe/Amsterdam")

        /**
         * Serialize a date to JSON using the long format
         */
        @ToJson
        @Synchronized
        fun dateToJson(d: DateTime): String? {
            return longFormatter?.print(d)
        }

        /**
         * Deserialize date from JSON, trying the short, long and ISO formats in turn
         */
        @FromJson
        @Synchronized
        @Throws(ParseException::class)
        fun dateToJson(s: String): DateTime? {

            // Formats are tried from shortest to longest: a value with seconds fails the short
            // pattern because text is left over, then parses with the long one, and an ISO value
            // with a T separator fails both and reaches the ISO formatter; if all three fail, null
            // is returned instead of an exception.
            return try {
                // The dd-MM-yyyy patterns carry no zone, so the text is read in the JVM default
                // zone; withZone keeps that instant and only changes the zone it is expressed in.
                shortFormatter.parseDateTime(s).withZone(timeZone)
            } catch (e: Exception) {
                try {
                    longFormatter.parseDateTime(s).withZone(timeZone)
                } catch (e: Exception) {
                    try {
                        isoFormatter.parseDateTime(s).withZone(timeZone)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
        }
    }

    /**
     * Decodes a failed response's error body into WaitError with the shared Moshi, then hands it
     * the HTTP status (for example 422) so it can set its error category. Returns null when there
     * is no error body or decoding fails; failures are printed and reported to Bugsnag, not
     * thrown.
     */
    fun RetrofitResponse<*>.parseError(): WaitError? {
        val body = errorBody() ?: return null
        return try {
            val source = body.source()
            val moshi = getMoshi()
            // AssertionError is an Error, not an Exception, so the outer catch would not see it;
            // it gets its own handler here.
            try {
                moshi.adapter(WaitError::class.java).fromJson(source)?.also { dto ->
                    dto.setErrorFromResponseCode(raw().code)
                }
            } catch (it: AssertionError) {
                println("AssertionError parsing WaitNetError body: $it, body: ${body.source().buffer.readUtf8()}")
                Bugsnag.notify(it)
                null
            }
        } catch (it: Exception) {
            println("Exception parsing WaitNetError body: $it, body: ${body.source().buffer.readUtf8()}")
            Bugsnag.notify(it)
            null
        }
    }

    /** The form the repositories call: `WaitNetworking.parseError(response)`. */
    @JvmName("parseErrorOf")
    fun parseError(response: RetrofitResponse<*>): WaitError? = response.parseError()

    /**
     * HEADERS logs request and response lines and headers, without bodies. The Authorization header is masked.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.HEADERS
        // This logger is added after authInterceptor, so it sees the Authorization header that
        // interceptor sets.
        redactHeader("Authorization")
    }


    /**
     * Reads the token on every request, so a token replaced by WaitTokenRefresher is used from the
     * next call on; with no token the request goes out unchanged. WaitTokenRefresher checks for
     * the "Bearer" prefix before it tries a refresh.
     */
    private val authInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val token = LoginRepository.accessToken
            val request = chain.request()
            val builder = if (token != null) {


                request.newBuilder().addHeader("Authorization", "Bearer ${token.accessToken}")
                    .build()
            } else request
            return chain.proceed(builder)
        }
    }
    private val acceptInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val builder = request.newBuilder()
            builder.addHeader("Accept", "application/json")
            return chain.proceed(builder.build())
        }
    }

    /**
     * Added first, so it is the outermost application interceptor and catches exceptions from
     * every later interceptor and from the network call, such as an IOException when the host is
     * unreachable.
     */
    private val errorInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {

            // Response.Builder.build needs request, protocol, code and message, and all four are
            // set below. Retrofit treats 600 as unsuccessful, so the caller gets an error Response
            // with an empty errorBody, and toNetError maps 600 to UNKNOWN.
            return try {
                // try the request and continue as usual
                chain.proceed(chain.request())
            } catch (jsonparseException: Exception) {
                // the request failed, so return a synthetic response with code 600 and an empty JSON body
                Response.Builder()
                    .code(600)
                    .protocol(Protocol.HTTP_2)
                    .message("failed")
                    .body("".toResponseBody("application/json; charset=utf-8".toMediaType()))
                    .request(chain.request())
                    .build()
            }
        }
    }
    private val retryInterceptor = GzipToJsonInterceptor()

    fun isTest() = IS_TEST


    /**
     * Returns the cached instance and builds it on the first call. Factories are consulted in the
     * order added, so the polymorphic factories and the date and GTFS adapters are tried before
     * KotlinJsonAdapterFactory, which covers the remaining Kotlin classes by reflection.
     */
    fun getMoshi(): Moshi {

        if (moshi == null) {
            // Each polymorphic factory picks the subtype from the "type" field. A label that is
            // not listed decodes to the default value instead of failing. Each doubled backslash
            // in the Kotlin strings is a single backslash in the label.
            moshi = Moshi.Builder()
                .add(Wrapped.ADAPTER_FACTORY)
                .add(
                    PolymorphicJsonAdapterFactory.of(Item::class.java, "type")
                        .withSubtype(PdfItem::class.java,  "enjoj\\feed\\PdfItem", )
                        .withSubtype(MenuItem::class.java, "enjoj\\feed\\Menu")
                        .withSubtype(TextualItem::class.java, "enjoj\\feed\\TextualItem")
                        .withDefaultValue(UnknownItem())
                )
                .add(
                    PolymorphicJsonAdapterFactory.of(LiteratureTypeBase::class.java, "type")
                        .withSubtype(LiteraturePdfType::class.java, "FILE")
                        .withSubtype(LiteratureUrlType::class.java,  "URL", )
                        .withSubtype(LiteratureEpubType::class.java,  "EPUB", )
                        .withSubtype(LiteratureAudioBookType::class.java,  "AUDIOBOOK", )
                        .withDefaultValue(LiteratureUnknownType())
                )

                .add(
                    PolymorphicJsonAdapterFactory.of(Question::class.java, "type")
                        .withSubtype(OpenQuestion::class.java, "Enjoj\\Questions\\OpenQuestion")
                        .withDefaultValue(UnknownQuestion())
                )

                .add(waitDateAdapter)
                .add(GTFSVehicleTypeAdapter)
                .add(KotlinJsonAdapterFactory())
                .build()

        }
        return moshi!!
    }



    /**
     * Maps an HTTP status to a WaitNetError: 401 gives UNAUTHORIZED, while 500 or the synthetic
     * 600 from errorInterceptor falls through to UNKNOWN.
     */
    fun toNetError(code: Int): WaitNetError {
        return when (code) {
            422 -> WaitNetError.INVALID_DATA
            400 -> WaitNetError.BAD_REQUEST
            401 -> WaitNetError.UNAUTHORIZED
            402 -> WaitNetError.PAYMENT_REQUIRED
            else -> WaitNetError.UNKNOWN
        }
    }

    /**
     * Builds the Retrofit instance once, reading BASE_URL only then, and returns a new
     * APIInterface proxy over it on each call.
     */
    fun createApi(): APIInterface {

        if (retrofit == null) {
            val retrofitBuilder: Retrofit.Builder =
                Retrofit.Builder()

            // toHttpUrl throws IllegalArgumentException if HOST is not a valid http or https URL.
            val baseUrl = BASE_URL.toHttpUrl()

            retrofitBuilder.baseUrl(baseUrl)

            retrofitBuilder.client(
                OkHttpClient.Builder()
                    .apply {
                        // OkHttp calls the authenticator on a 401 inside its own retry step, below
                        // the application interceptors. A retried request therefore keeps the
                        // header the authenticator sets and does not pass authInterceptor again.
                        authenticator(WaitTokenRefresher())
                        // Application interceptors run in the order added, and each one wraps all
                        // that follow it.
                        addInterceptor(errorInterceptor)
                        addInterceptor(authInterceptor)
                        addInterceptor(retryInterceptor)
                        addInterceptor(acceptInterceptor)
                        addInterceptor(RetryingInterceptor())
                        addInterceptor(loggingInterceptor)
                    }
                    .build()
            )

            retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(getMoshi()))

            retrofit = retrofitBuilder.build()
        }

        return retrofit!!.create(APIInterface::class.java)
    }


}
