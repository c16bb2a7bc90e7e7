/*
 * Declares the app's HTTP API as a Retrofit service interface, with one annotated method per
 * endpoint and paths resolved against the Retrofit base URL. Almost every method is a suspend
 * function returning Response<T>, so callers must check the status and error body themselves;
 * getLiteraturePages and setStatisticsPage instead return a deferred Call. Methods marked @Wrapped
 * unwrap a JSON envelope such as {"data": ...} before conversion, which requires the
 * moshi-adapters Wrapped factory in the Moshi converter. Several methods share one path and one
 * verb and differ only in their body type, so the chosen request class alone decides what the
 * server receives.
 */
package nl.torravio.wait.networking

import com.serjltt.moshi.adapters.Wrapped
import nl.torravio.wait.models.Genre
import nl.torravio.wait.models.HeaderImage
import nl.torravio.wait.models.PaginatedModel
import nl.torravio.wait.models.PushNotificationInbox
import nl.torravio.wait.models.WaitContentCreditsSession
import nl.torravio.wait.models.WaitGPSSession
import nl.torravio.wait.models.WaitGTFSStopSession
import nl.torravio.wait.models.WaitGTFSVehicleSession
import nl.torravio.wait.models.WaitInfoPlusTrainSession
import nl.torravio.wait.models.WaitKV6TrainSession
import nl.torravio.wait.models.WaitOVSession
import nl.torravio.wait.models.WaitOVStationSession
import nl.torravio.wait.models.WaitQRSession
import nl.torravio.wait.models.WaitTime
import nl.torravio.wait.models.articles.TextualArticle
import nl.torravio.wait.models.articles.TextualArticleAccess
import nl.torravio.wait.models.content_credits.ContentCreditPurchases
import nl.torravio.wait.models.content_credits.ContentCreditsBalance
import nl.torravio.wait.models.content_credits.HistoricContentCreditPurchase
import nl.torravio.wait.models.gtfs.GTFSNearbyDistance
import nl.torravio.wait.models.gtfs.GTFSNearbyStops
import nl.torravio.wait.models.gtfs.GTFSNearbyVehicles
import nl.torravio.wait.models.gtfs.GTFSStopDetails
import nl.torravio.wait.models.gtfs.GTFSTripDetails
import nl.torravio.wait.models.iha.IHA
import nl.torravio.wait.models.items.MenuItem
import nl.torravio.wait.models.literature.AudioBookBit
import nl.torravio.wait.models.literature.AudioBookBitUrl
import nl.torravio.wait.models.literature.Literature
import nl.torravio.wait.models.literature.LiteratureEpub
import nl.torravio.wait.models.literature.LiteraturePage
import nl.torravio.wait.models.literature.MagazineIteration
import nl.torravio.wait.models.map.MapStop
import nl.torravio.wait.models.map.MapSurrounding
import nl.torravio.wait.models.map.MapVehicle
import nl.torravio.wait.models.ov.InfoPlusTrain
import nl.torravio.wait.models.ov.InfoPlusTrainDistance
import nl.torravio.wait.models.ov.KV6Train
import nl.torravio.wait.models.ov.KV6TrainDistance
import nl.torravio.wait.models.ov.OVVehicle
import nl.torravio.wait.models.pdf.PdfTextualPackage
import nl.torravio.wait.models.purchases.IdealIssuer
import nl.torravio.wait.models.purchases.Method
import nl.torravio.wait.models.purchases.Payment
import nl.torravio.wait.models.purchases.PaymentStatus
import nl.torravio.wait.models.purchases.Product
import nl.torravio.wait.models.purchases.Purchase
import nl.torravio.wait.models.questionnaire.Questionnaire
import nl.torravio.wait.models.surrounding.NearbySurroundings
import nl.torravio.wait.models.surrounding.PublicTransportStation
import nl.torravio.wait.models.surrounding.Surrounding
import nl.torravio.wait.models.user.AccessToken
import nl.torravio.wait.models.user.GiftUser
import nl.torravio.wait.models.user.RegisteredUser
import nl.torravio.wait.models.user.WaitUserProfile
import nl.torravio.wait.networking.request.ChangeBitRequest
import nl.torravio.wait.networking.request.ContentCreditsSessionRequest
import nl.torravio.wait.networking.request.GTFSStopSessionRequest
import nl.torravio.wait.networking.request.GTFSVehicleSessionRequest
import nl.torravio.wait.networking.request.GetIHARequest
import nl.torravio.wait.networking.request.GiftExistingUserRequest
import nl.torravio.wait.networking.request.GiftNewUserRequest
import nl.torravio.wait.networking.request.InAppReviewRequest
import nl.torravio.wait.networking.request.InfoPlusTrainSessionRequest
import nl.torravio.wait.networking.request.KV6TrainSessionRequest
import nl.torravio.wait.networking.request.LoginRequest
import nl.torravio.wait.networking.request.OVSessionRequest
import nl.torravio.wait.networking.request.OVStationSessionRequest
import nl.torravio.wait.networking.request.OVVehiclesRequest
import nl.torravio.wait.networking.request.PaidSurroundingSessionRequest
import nl.torravio.wait.networking.request.PatchGenderRequest
import nl.torravio.wait.networking.request.PayPurchaseRequest
import nl.torravio.wait.networking.request.PersonalizeRegularRequest
import nl.torravio.wait.networking.request.PersonalizeSocialRequest
import nl.torravio.wait.networking.request.PingRequest
import nl.torravio.wait.networking.request.PurchaseSelfRequest
import nl.torravio.wait.networking.request.QRSessionRequest
import nl.torravio.wait.networking.request.QueryGiftUserRequest
import nl.torravio.wait.networking.request.RefreshAuthRequest
import nl.torravio.wait.networking.request.RegisterAnonymousRequest
import nl.torravio.wait.networking.request.RegisterRequest
import nl.torravio.wait.networking.request.RegisterTabletRequest
import nl.torravio.wait.networking.request.ReportFCMRequest
import nl.torravio.wait.networking.request.ReportIHAStatsRequest
import nl.torravio.wait.networking.request.ResetPasswordRequest
import nl.torravio.wait.networking.request.SocialLoginRequest
import nl.torravio.wait.networking.request.StartAudioBookConsumptionRequest
import nl.torravio.wait.networking.request.StartConsumptionRequest
import nl.torravio.wait.networking.request.StartEpubConsumptionRequest
import nl.torravio.wait.networking.request.StopConsumptionRequest
import nl.torravio.wait.networking.request.SurroundingAmbassadorRequest
import nl.torravio.wait.networking.request.SurroundingPackageUpgradeRequest
import nl.torravio.wait.networking.request.SurroundingSessionRequest
import nl.torravio.wait.networking.request.SurroundingsRequest
import nl.torravio.wait.networking.request.TurnPageRequest
import nl.torravio.wait.networking.request.UserLocationRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations, so every method needs
 * exactly one HTTP verb annotation. Its relative path must not start with a slash, or it would
 * replace the base URL's path instead of appending to it.
 */
interface APIInterface {

    /**
     * Both this method and refreshToken post to oauth/token. Only the serialized body class
     * (LoginRequest versus RefreshAuthRequest) tells the two calls apart.
     */
    @POST("oauth/token")
    suspend fun login(@Body loginRequest: LoginRequest): Response<AccessToken>

    /**
     * Unlike registerAnonymous, registerTablet and socialLogin, this returns RegisteredUser rather
     * than AccessToken. A token has to be obtained by a separate call.
     */
    @POST("api/v1/wait/user")
    suspend fun register(@Body registerRequest: RegisterRequest): Response<RegisteredUser>

    @POST("api/v1/wait/user/anonymous")
    suspend fun registerAnonymous(@Body registerAnonymousRequest: RegisterAnonymousRequest): Response<AccessToken>

    @POST("api/v1/wait/surrounding/device/register")
    suspend fun registerTablet(@Body registerRequest: RegisterTabletRequest): Response<AccessToken>

    @POST("oauth/token")
    suspend fun refreshToken(@Body refreshAuthRequest: RefreshAuthRequest): Response<AccessToken>

    @POST("api/v1/wait/user/password/forget")
    suspend fun resetPassword(@Body resetPasswordRequest: ResetPasswordRequest): Response<ResponseBody>

    @POST("api/v1/wait/social/login")
    suspend fun socialLogin(@Body socialLoginRequest: SocialLoginRequest): Response<AccessToken>

    /**
     * This and personalizeSocial post to the same path, but each parses the reply into a different
     * type. Calling the wrong one for the account kind maps the reply onto the wrong fields.
     */
    @POST("api/v1/wait/user/personalize")
    suspend fun personalizeRegular(@Body personalizeRegularRequest: PersonalizeRegularRequest): Response<RegisteredUser>

    @POST("api/v1/wait/user/personalize")
    suspend fun personalizeSocial(@Body personalizeSocialRequest: PersonalizeSocialRequest): Response<AccessToken>

    /**
     * PATCH sends only the fields present in PatchGenderRequest, and the reply body is left
     * unparsed.
     */
    @PATCH("api/v1/wait/user/profile")
    suspend fun patchGender(@Body patchGenderRequest: PatchGenderRequest): Response<ResponseBody>

    @GET("api/v1/wait/user")
    suspend fun getUserProfile(): Response<WaitUserProfile>

    @GET("api/v1/wait/user/timer")
    suspend fun getUserTime(): Response<WaitTime>

    /**
     * This is a lookup done as a POST, so the query travels in the JSON body rather than in the
     * URL.
     */
    @POST("api/v1/wait/gift/user/q")
    suspend fun queryGiftUser(@Body queryGiftUserRequest: QueryGiftUserRequest): Response<GiftUser>

    @Wrapped(path = ["data"])
    @GET("api/v1/wait/products")
    suspend fun getProducts(): Response<List<Product>>

    /**
     * The three purchase methods share this path. The request class (self, gift to a new user,
     * gift to an existing user) selects the kind of purchase, and all three return a Purchase.
     */
    @POST("api/v1/wait/purchase")
    suspend fun purchaseSelf(@Body purchaseSelfRequest: PurchaseSelfRequest): Response<Purchase>

    @POST("api/v1/wait/purchase")
    suspend fun purchaseGiftNewUser(@Body newUserRequest: GiftNewUserRequest): Response<Purchase>

    @POST("api/v1/wait/purchase")
    suspend fun purchaseGiftExistingUser(@Body existingUserRequest: GiftExistingUserRequest): Response<Purchase>

    /**
     * Paging is passed as query parameters while the location filter goes in the body. Ints are
     * written in decimal, e.g. page=2&perPage=20.
     */
    @POST("api/v1/wait/mobile/public-transport-stations")
    suspend fun getOVStations(@Body surroundingsRequest: SurroundingsRequest, @Query("page") page: Int, @Query("perPage") perPage: Int): Response<PaginatedModel<PublicTransportStation>>

    @POST("api/v1/wait/surroundings")
    suspend fun getSurroundings(@Body surroundingsRequest: SurroundingsRequest, @Query("page") page: Int): Response<PaginatedModel<Surrounding>>

    @POST("api/v2/wait/gps/range/surroundings?wait=true")
    suspend fun getSurroundingsInRange(@Body surroundingsRequest: SurroundingsRequest): Response<NearbySurroundings>

    /**
     * The id is substituted into the path as {id}. The reply object is taken from under "data",
     * unlike the paginated getSurroundings above.
     */
    @Wrapped(path = ["data"])
    @GET("api/v2/wait/surroundings/{id}")
    suspend fun getSurrounding(@Path("id") surroundingId: Int): Response<Surrounding>

    /**
     * The reply is a Literature object rather than a PaginatedModel, unlike the iteration and page
     * listings. type and orderBy are sent verbatim as strings.
     */
    @GET("api/v1/wait/literatures")
    suspend fun getLiterature(@Query("page") page: Int, @Query("type") type: String, @Query("orderBy") orderBy: String): Response<Literature>

    @GET("api/v1/wait/literatures/{id}/iterations")
    suspend fun getMagazineIterations(@Path("id") literatureId: Int, @Query("page") page: Int): Response<PaginatedModel<MagazineIteration>>

    /**
     * The search text fills a single path segment. Retrofit percent-encodes it, so spaces and
     * slashes cannot split the path.
     */
    @GET("api/v1/wait/literatures/q/{q}")
    suspend fun searchLiterature(@Path("q") query: String, @Query("page") page: Int, @Query("type") type: String, @Query("orderBy") orderBy: String): Response<Literature>

    /**
     * The genre list comes back inside "data" and is unwrapped to List<Genre>. type filters genres
     * the same way it filters getLiterature.
     */
    @Wrapped(path = ["data"])
    @GET("api/v1/wait/genres")
    suspend fun getLiteratureGenres(@Query("type") type: String): Response<List<Genre>>

    @GET("api/v1/wait/genre/{id}/content")
    suspend fun getLiteraturesWithGenre(@Path("id") id: Int, @Query("page") page: Int, @Query("type") type: String, @Query("orderBy") orderBy: String): Response<Literature>

    /**
     * Both the genre id and the search text are path segments, while paging and ordering stay in
     * the query.
     */
    @GET("api/v1/wait/genre/{id}/q/{q}")
    suspend fun searchLiteraturesWithGenre(@Path("id") id: Int, @Path("q") query: String, @Query("page") page: Int, @Query("type") type: String, @Query("orderBy") orderBy: String): Response<Literature>

    /**
     * This returns a Call instead of being suspend (as setStatisticsPage does). Nothing is sent until the
     * caller runs execute() or enqueue(). execute() blocks and must not run on the main thread.
     */
    @GET("api/v1/wait/iterations/{id}/pages")
    fun getLiteraturePages(@Path("id") id: Int, @Query("page") page: Int): Call<PaginatedModel<LiteraturePage>>

    /** Reports the page of an issue being read; [platform] is "web" for the web build, else null. */
    @POST("api/v1/wait/literatures/{id}/iterations/{iteration}/statistics")
    fun setStatisticsPage(@Path("id") literatureId: Int, @Path("iteration") iterationId: Int, @Query("page") page: Int, @Query("platform") platform: String?): Call<ResponseBody>

    /**
     * This returns the text packages of one iteration, unwrapped from "data". The id here is an
     * iteration id, not a literature id.
     */
    @Wrapped(path = ["data"])
    @GET("api/v1/wait/iteration/{id}/pages/packages/mobile")
    suspend fun getMagazineTextualPackages(@Path("id") id: Int): Response<List<PdfTextualPackage>>

    /**
     * This asks for access to an epub by literature id and returns the LiteratureEpub description,
     * not the file bytes.
     */
    @GET("api/v1/wait/epub/{id}/access")
    suspend fun getEpub(@Path("id") literatureId: Int): Response<LiteratureEpub>

    /**
     * This lists an audiobook's fragments. Each fragment's playable address is fetched separately
     * through getAudioBookBitUrl using that fragment's id.
     */
    @Wrapped(path = ["data"])
    @GET("api/v1/wait/audiobook/{id}/fragments")
    suspend fun getAudioBookBits(@Path("id") id: Int): Response<List<AudioBookBit>>

    @GET("api/v1/wait/fragment/{id}/access")
    suspend fun getAudioBookBitUrl(@Path("id") id: Int): Response<AudioBookBitUrl>

    /**
     * This posts with no body to session/ping. It is distinct from ping, which posts a PingRequest
     * to the consume path.
     */
    @POST("api/v1/wait/session/ping")
    suspend fun pingSession(): Response<ResponseBody>

    /**
     * The fixed "type=gzip" query is part of the path. The list is read from the "stops" key
     * instead of "data".
     */
    @Wrapped(path = ["stops"])
    @GET("api/v1/wait/map/stops?type=gzip")
    suspend fun getMapStops(): Response<List<MapStop>>

    @Wrapped(path = ["data"])
    @GET("api/v1/wait/map/surroundings?type=gzip")
    suspend fun getMapSurroundings(): Response<List<MapSurrounding>>

    /**
     * timestampSince is a Long, so millisecond-sized values fit without overflow. The vehicles are
     * read from the "vehicles" key.
     */
    @Wrapped(path = ["vehicles"])
    @GET("api/v1/wait/map/vehicles")
    suspend fun getMapVehicles(@Query("timestamp") timestampSince: Long, @Query("type") type: String): Response<List<MapVehicle>>

    /**
     * This is a POST whose reply list is unwrapped from "data". The vehicles are selected by the
     * OVVehiclesRequest body.
     */
    @Wrapped(path = ["data"])
    @POST("api/v1/wait/public-transport/distance")
    suspend fun getOvVehicles(@Body request: OVVehiclesRequest): Response<List<OVVehicle>>

    @Wrapped(path = ["data"])
    @GET("api/v1/wait/faq")
    suspend fun getFAQ(): Response<MenuItem>

    @Wrapped(path = ["data"])
    @GET("api/v1/wait/contact")
    suspend fun getContact(): Response<Questionnaire>

    /**
     * The map is serialized as a flat JSON object of string pairs. An empty map sends {}.
     */
    @POST("api/v1/wait/contact")
    suspend fun answerForm(@Body answers: Map<String, String>): Response<ResponseBody>

    @GET("api/v1/wait/content-credits/purchases")
    suspend fun getContentCreditPurchases(): Response<ContentCreditPurchases>

    @GET("api/v1/wait/payment/methods")
    suspend fun getPaymentMethods(): Response<List<Method>>

    @GET("api/v1/wait/payment/issuers")
    suspend fun getIdealIssuers(): Response<List<IdealIssuer>>

    /**
     * This pays an existing purchase described by PayPurchaseRequest and returns a Payment.
     */
    @POST("api/v1/wait/purchase/pay")
    suspend fun payPurchase(@Body payPurchaseRequest: PayPurchaseRequest): Response<Payment>

    /**
     * The path takes the purchase id, not a payment id, so the id returned by a purchase call is
     * what goes here.
     */
    @GET("api/v1/wait/purchase/{id}/payment/status")
    suspend fun paymentStatus(@Path("id") purchaseId: Int): Response<PaymentStatus>

    @GET("api/v1/wait/session/status")
    suspend fun sessionStatus(): Response<ResponseBody>

    @POST("api/v1/wait/reward/share")
    suspend fun claimReward(): Response<ResponseBody>

    @POST("api/v1/wait/content-credits/reward")
    suspend fun claimContentCreditReward(): Response<ResponseBody>

    @POST("api/v1/wait/review")
    suspend fun review(@Body request: InAppReviewRequest): Response<ResponseBody>

    /**
     * The Boolean is written as retry=true or retry=false.
     */
    @POST("api/v1/wait/review/reward")
    suspend fun claimReviewReward(@Query("retry") retry: Boolean): Response<ResponseBody>

    /**
     * Seven methods share this POST path: start (three variants), turnPage, turnAudioFragment,
     * ping and stopConsumption. The server sees only the serialized request class, so each step
     * must use its own method.
     */
    @POST("api/v2/wait/consume")
    suspend fun startConsumption(@Body consumptionRequest: StartConsumptionRequest): Response<ResponseBody>

    @POST("api/v2/wait/consume")
    suspend fun startAudioBookConsumption(@Body consumptionRequest: StartAudioBookConsumptionRequest): Response<ResponseBody>

    @POST("api/v2/wait/consume")
    suspend fun startEpubConsumption(@Body consumptionRequest: StartEpubConsumptionRequest): Response<ResponseBody>

    @POST("api/v2/wait/consume")
    suspend fun turnPage(@Body turnPageRequest: TurnPageRequest): Response<ResponseBody>

    @POST("api/v2/wait/consume")
    suspend fun turnAudioFragment(@Body changeBitRequest: ChangeBitRequest): Response<ResponseBody>

    @POST("api/v2/wait/consume")
    suspend fun ping(@Body pingRequest: PingRequest): Response<ResponseBody>

    @POST("api/v2/wait/consume")
    suspend fun stopConsumption(@Body consumptionRequest: StopConsumptionRequest): Response<ResponseBody>

    /**
     * This has no body, unlike stopConsumption. It targets session/stop rather than the consume
     * path.
     */
    @POST("api/v2/wait/session/stop")
    suspend fun stopSession(): Response<ResponseBody>

    @POST("api/v1/wait/iha/retrieve")
    @Wrapped(path = ["data"])
    suspend fun getIHA(@Body request: GetIHARequest): Response<List<IHA>>

    @POST("api/v1/wait/iha/statistics")
    suspend fun reportIHAStats(@Body request: ReportIHAStatsRequest): Response<ResponseBody>

    /**
     * GTFS ids are Strings, percent-encoded into the path, unlike the Int ids used elsewhere.
     */
    @GET("api/v1/wait/gtfs/stops/{id}")
    suspend fun getGTFSStop(@Path("id") stopId: String): Response<GTFSStopDetails>

    @GET("api/v1/wait/gtfs/trips/{id}")
    suspend fun getGTFSTrip(@Path("id") tripId: String): Response<GTFSTripDetails>

    /**
     * Coordinates and accuracy are Floats, which keep about seven significant digits. A two-digit
     * latitude therefore carries roughly five decimals in the query.
     */
    @GET("api/v1/wait/gtfs/stops/in-range")
    suspend fun getGTFSStopsInRange(@Query("lat") latitude: Float, @Query("lng") longitude: Float, @Query("accuracy") accuracy: Float): Response<GTFSNearbyStops>

    @GET("api/v1/wait/gtfs/vehicles/{id}/distance")
    suspend fun getDistanceToGTFSVehicle(@Path("id") tripId: String, @Query("lat") latitude: Float, @Query("lng") longitude: Float, @Query("accuracy") accuracy: Float): Response<GTFSNearbyDistance>

    @GET("api/v1/wait/gtfs/vehicles/in-range")
    suspend fun getGTFSVehiclesInRange(@Query("lat") latitude: Float, @Query("lng") longitude: Float, @Query("accuracy") accuracy: Float): Response<GTFSNearbyVehicles>

    /**
     * This InfoPlus list is parsed from a bare JSON array, while getKV6Trains below unwraps the
     * same kind of list from "data".
     */
    @POST("api/v1/wait/infoplus-trains/in-range")
    suspend fun getInfoplusTrains(@Body request: UserLocationRequest): Response<List<InfoPlusTrain>>

    /**
     * The journey number is a String path segment, whereas getDistanceToKV6Train takes an Int id.
     */
    @POST("api/v1/wait/infoplus-trains/{journeyNumber}/distance")
    suspend fun getDistanceToInfoPlusTrain(@Path("journeyNumber") journeyNumber: String, @Body request: UserLocationRequest): Response<InfoPlusTrainDistance>

    @Wrapped(path = ["data"])
    @POST("api/v1/wait/kv6-trains/in-range")
    suspend fun getKV6Trains(@Body request: UserLocationRequest): Response<List<KV6Train>>

    @GET("api/v1/wait/content-credits/purchases/history")
    suspend fun getContentCreditPurchasesHistory(@Query("page") page: Int): Response<PaginatedModel<HistoricContentCreditPurchase>>

    @GET("api/v1/wait/content-credits/balance")
    suspend fun getContentCreditsBalance(): Response<ContentCreditsBalance>

    @POST("api/v1/wait/content-credits/session")
    suspend fun startContentCreditsSession(@Body contentCreditsSessionRequest: ContentCreditsSessionRequest): Response<WaitContentCreditsSession>

    @POST("api/v1/wait/gtfs/stops/session")
    suspend fun startGTFSStopSession(@Body gtfsStopSessionRequest: GTFSStopSessionRequest): Response<WaitGTFSStopSession>

    @POST("api/v1/wait/gtfs/vehicles/session")
    suspend fun startGTFSVehicleSession(@Body gtfsVehicleSessionRequest: GTFSVehicleSessionRequest): Response<WaitGTFSVehicleSession>

    @POST("api/v1/wait/infoplus-trains/session")
    suspend fun startInfoplusTrainSession(@Body infoplusTrainSessionRequest: InfoPlusTrainSessionRequest): Response<WaitInfoPlusTrainSession>

    /**
     * This is a distance query sent as a POST, with the location in the body rather than the
     * query.
     */
    @POST("api/v1/wait/kv6-trains/{id}/distance")
    suspend fun getDistanceToKV6Train(@Path("id") trainId: Int, @Body request: UserLocationRequest): Response<KV6TrainDistance>

    @POST("api/v1/wait/kv6-trains/session")
    suspend fun startKV6TrainSession(@Body kv6TrainSessionRequest: KV6TrainSessionRequest): Response<WaitKV6TrainSession>

    @POST("api/v1/wait/surrounding-package-upgrade/ambassador")
    suspend fun doAmbassadorRequest(@Body request: SurroundingAmbassadorRequest): Response<ResponseBody>

    @POST("api/v1/wait/surrounding-package-upgrade/upgrade")
    suspend fun doUpgradeRequest(@Body request: SurroundingPackageUpgradeRequest): Response<ResponseBody>

    /**
     * This and startPaidSurroundingSession post to the same path. They differ only in request
     * class and return the same WaitGPSSession type.
     */
    @POST("api/v2/wait/gps/session")
    suspend fun startSurroundingSession(@Body surroundingSessionRequest: SurroundingSessionRequest): Response<WaitGPSSession>

    @POST("api/v2/wait/gps/session")
    suspend fun startPaidSurroundingSession(@Body surroundingSessionRequest: PaidSurroundingSessionRequest): Response<WaitGPSSession>

    /**
     * Station sessions use a v1 path, while general public-transport sessions use v2.
     */
    @POST("api/v1/wait/public-transport-station/session")
    suspend fun startOVStationSession(@Body ovStationSessionRequest: OVStationSessionRequest): Response<WaitOVStationSession>

    @POST("api/v2/wait/public-transport/session")
    suspend fun startOVSession(@Body ovSessionRequest: OVSessionRequest): Response<WaitOVSession>

    @POST("api/v2/wait/qr/verify")
    suspend fun startQRSession(@Body qrSessionRequest: QRSessionRequest): Response<WaitQRSession>

    @POST("api/v1/wait/troubleshooting/snapshot")
    suspend fun reportTroubleshootingSnapshot(@Query("lat") lat: Double?, @Query("lng") lng: Double?): Response<ResponseBody>

    @POST("api/v1/wait/fcm/report")
    suspend fun reportFCMToken(@Body request: ReportFCMRequest): Response<ResponseBody>

    @GET("api/v1/wait/push/inbox")
    suspend fun getPushInbox(@Query("page") page: Int): Response<PaginatedModel<PushNotificationInbox>>

    /**
     * This removes one push notification by id. The reply body is returned unparsed.
     */
    @DELETE("api/v1/wait/push/{id}")
    suspend fun deletePushNotification(@Path("id") pushNotificationId: Int): Response<ResponseBody>

    @POST("api/v1/wait/push/{id}/read")
    suspend fun markPushNotificationAsRead(@Path("id") pushNotificationId: Int): Response<ResponseBody>

    /**
     * The images are unwrapped from "data", and type is passed through as a plain string filter.
     */
    @Wrapped(path = ["data"])
    @GET("api/v2/wait/header-image/mobile")
    suspend fun getHeaderImages(@Query("type") type: String): Response<List<HeaderImage>>

    @GET("api/v1/wait/articles/{id}/access")
    suspend fun getTextualArticleAccess(@Path("id") articleId: Int): Response<TextualArticleAccess>

    /**
     * Articles are paged with the shared PaginatedModel. The access details for one article come
     * from getTextualArticleAccess above.
     */
    @GET("api/v1/wait/articles")
    suspend fun getTextualArticles(@Query("page") page: Int): Response<PaginatedModel<TextualArticle>>
}
