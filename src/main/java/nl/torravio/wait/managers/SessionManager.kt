/*
 * Keeps one app-wide holder of the current wait session and of the location checks that start,
 * verify and stop it. Each change of WaitApp.isActive or sessionActive calls update. update asks
 * GpsLocationTracker for a fix and passes it to onChanged, where, with an access token, the nearby
 * surroundings decide whether a surrounding session starts, linger is cancelled or the session is
 * reported lost. QR and surrounding session starts are serialised through waitQueueStart and
 * waitQueueEnd, and the vehicle and stop checks retry with fresh fixes up to an attempt limit
 * before forcing a stop. stopSession moves each current vehicle, train or stop into its previous*
 * field, so the refresh methods can start a session for it again.
 */
package nl.torravio.wait.managers

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.liveData
import app.net.results.ModelResult
import kotlin.math.roundToInt
import com.squareup.moshi.JsonClass
import nl.torravio.wait.util.LiveEvent
import io.paperdb.Paper
import java.util.Timer
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.WaitApp
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.models.WaitContentCreditsSession
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.models.WaitGPSSession
import nl.torravio.wait.models.WaitGTFSStopSession
import nl.torravio.wait.models.WaitGTFSVehicleSession
import nl.torravio.wait.models.WaitInfoPlusTrainSession
import nl.torravio.wait.models.WaitKV6TrainSession
import nl.torravio.wait.models.WaitOVSession
import nl.torravio.wait.models.WaitOVStationSession
import nl.torravio.wait.models.WaitQRSession
import nl.torravio.wait.models.WaitSession
import nl.torravio.wait.models.gtfs.GTFSNearbyStop
import nl.torravio.wait.models.gtfs.GTFSNearbyVehicle
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.models.ov.InfoPlusTrain
import nl.torravio.wait.models.ov.KV6Train
import nl.torravio.wait.models.ov.OVVehicle
import nl.torravio.wait.models.surrounding.PublicTransportStation
import nl.torravio.wait.models.surrounding.Surrounding
import nl.torravio.wait.repositories.AdRepository
import nl.torravio.wait.repositories.GTFSRepository
import nl.torravio.wait.repositories.LocationRepository
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.repositories.OVRepository
import nl.torravio.wait.repositories.SessionRepository
import nl.torravio.wait.util.WaitUtil
import nl.torravio.wait.listeners.OnLocationUpdatedListener

// Session and GPS Manager (Singleton)
class SessionManager : Observer<Location?> {

    /**
     * Shared tracker instance; tryStopSession requests its fix through this field, while the check
     * methods call GpsLocationTracker.getInstance() directly.
     */
    val locationClient: GpsLocationTracker = GpsLocationTracker.getInstance()

    /**
     * Launches on this scope run on the main thread unless they pass or switch to dispatcher.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    val locationRepository: LocationRepository = LocationRepository.getInstance()
    val sessionRepository: SessionRepository = SessionRepository.getInstance()
    private val adRepository = AdRepository.getInstance()

    // Vehicles and stops of the running session
    var gtfsVehicle: GTFSNearbyVehicle? = null
    /**
     * Set by stopSession from gtfsStop and used by refreshVehicleSession to start a stop session
     * for the same stop again.
     */
    var previousGtfsStop: GTFSNearbyStop? = null
    /**
     * Stop of the running GTFS stop session; checkGTFSStop returns early when it is null.
     */
    var gtfsStop: GTFSNearbyStop? = null
    /**
     * Fix last seen by logSpeedBasedRange, the only method here that reads or writes it.
     */
    var lastLocation: Location? = null
    var recentlyStopped = false
    /**
     * Guard against overlapping update calls. It is cleared on the dispatcher right after the
     * location request is issued, not when the fix arrives, so a second update can run while the
     * first fix is still pending.
     */
    var updating = false
    /**
     * Cancelled, purged and set to null by stopSession.
     */
    var sessionTimer: Timer? = null
    var lingerTimer: Timer? = null
    var timeoutTimer: Timer? = null
    var pingTimer: Timer? = null
    /**
     * Current session; its runtime type picks which checks apply, for example update skips any
     * session that is not a WaitGPSSession and onChanged skips the surrounding checks for a
     * WaitQRSession.
     */
    var session: WaitSession? = null
    /**
     * Set to true by tryStopSession; while it is true, onChanged runs no surrounding checks at
     * all.
     */
    var stopping = false // Stopping variable to not start new update session
    /**
     * Cleared by cancelLinger; while true, an empty surroundings result in onChanged neither
     * reports the session lost nor stops it.
     */
    var lingering = false
    /**
     * A zero-length array, so it is always empty; exposed unchanged through emptyIdArray.
     */
    val ids: Array<Int> = arrayOf()

    // OV REFRESH VARIABLES
    var previousOVVehicle: OVVehicle? = null
    /**
     * Vehicle of the running OV session; checkOVVehicle swaps in the fresher copy returned by the
     * repository, and stopSession moves it to previousOVVehicle.
     */
    var ovVehicle: OVVehicle? = null

    // OV TRAIN REFRESH VARIABLES
    var previousKV6Train: KV6Train? = null
    /**
     * Train of the running KV6 session, measured by checkKV6TrainVehicle and moved to
     * previousKV6Train by stopSession.
     */
    var kv6Train: KV6Train? = null

    // IM TRAIN REFRESH VARIABLES
    var previousInfoPlusTrain: InfoPlusTrain? = null
    /**
     * Train of the running InfoPlus session; refreshInfoPlusTrainVehicleSession restarts from
     * previousInfoPlusTrain once stopSession has moved it there.
     */
    var infoPlusTrain: InfoPlusTrain? = null

    // GTFS REFRESH VARIABLES
    var previousGtfsVehicle: GTFSNearbyVehicle? = null

    // QUEUE MANAGEMENT
    private val queueChannel = Channel<Long>(Channel.RENDEZVOUS)
    /**
     * Counts queue entries. Together with the rendezvous channel, it lets the first waitQueueStart
     * pass at once and makes each later one wait for a value sent by waitQueueEnd. A rendezvous
     * send only completes when a receiver takes it, so each waitQueueEnd releases at most one
     * start. Example: start one sees 0 and returns 1; its end sends 1 and suspends; start two sees
     * 1, receives that value and returns 2.
     */
    private val queueCounter = AtomicLong(0)

    // Session state observation
    val queueActive: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Set to false on a forced stop, and set to whether a session exists after each surroundings
     * pass in onChanged.
     */
    val sessionStarted: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Starts as false and every change re-runs update through the observer registered in init. The
     * surrounding and station starts treat anything other than false, null included, as an active
     * session.
     */
    val sessionActive: MutableLiveData<Boolean> = MutableLiveData(false)
    val sessionIdLiveData = MutableLiveData<Int?>(null)
    /**
     * Id of the surrounding the current session belongs to, -1 before any is set. onChanged
     * compares it with the closest surrounding, and stopSession does not reset it.
     */
    var currentSessionId = -1
    /**
     * Posted false by update whenever an access token exists, and set true by onChanged when a
     * session finds no surroundings.
     */
    val sessionLostLiveData: MutableLiveData<Boolean> = MutableLiveData()

    // One-shot events
    val timeoutEvents = LiveEvent<TimeoutType>()
    /**
     * Same object as timeoutEvents, under a second name; sessionEventsView mirrors sessionEvents
     * the same way.
     */
    val timeoutEventsView: LiveEvent<TimeoutType> = timeoutEvents
    val sessionEvents = LiveEvent<Boolean>()
    val sessionEventsView: LiveEvent<Boolean> = sessionEvents

    val sessionCheckLiveData: MutableLiveData<Int> = MutableLiveData()

    // Views used by the screens
    val timeoutType: LiveEvent<TimeoutType> get() = timeoutEventsView
    /**
     * inSession and backgroundSessionActive both expose sessionActive as read-only LiveData.
     */
    val inSession: LiveData<Boolean> get() = sessionActive
    val backgroundSessionActive: LiveData<Boolean> get() = sessionActive
    val sessionId: Int get() = currentSessionId
    val emptyIdArray: Array<Int> get() = ids

    /**
     * Moshi codegen generates no adapter for this enum.
     */
    @JsonClass(generateAdapter = false)
    enum class TimeoutType {
        QR, GPS, OV, OVTrain, CREDIT
    }

    /**
     * Single-thread dispatcher: coroutines passed to it run one at a time on one thread.
     */
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * LiveData observers must be registered on the main thread, hence the post. observeForever
     * also delivers an already set value, so the initial false of sessionActive triggers a
     * non-headless update as soon as this runs.
     */
    init {
        // Initialize state observation
        Handler(Looper.getMainLooper()).post {
            WaitApp.isActive.observeForever { update(false) }
            sessionActive.observeForever { update(false) }
        }
    }

    companion object {
        /**
         * Volatile plus the second null check inside synchronized stops getInstance from creating
         * two instances when threads race on first use.
         */
        @Volatile
        private var instance: SessionManager? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: SessionManager().also {
                    instance = it
                }
            }

        /**
         * Runs a headless update, so the fix is handled even while WaitApp.isActive is not true.
         */
        fun triggerUpdate(sessionManager: SessionManager) {
            sessionManager.update(true)
        }
    }

    /**
     * Stores the code for tryRecoverStoredQRSession; a null code deletes the stored entry instead.
     */
    fun storeQrSession(code: String?) {
        code?.let {
            Paper.book().write("stored-qr-session", it)
        } ?: Paper.book().delete("stored-qr-session")
    }

    suspend fun pingSession() {
        // Runs pingSessionBlock on the single-thread dispatcher and suspends until it finishes.
        withContext(dispatcher) { pingSessionBlock() }
    }

    /**
     * Releases the queue. The send is launched rather than awaited because a rendezvous send
     * suspends until the next waitQueueStart receives it, which may be long after this returns.
     */
    fun waitQueueEnd() {
        println("QUEUE END: ${Throwable().stackTraceToString()}")
        scope.launch {
            withContext(Dispatchers.Main) { queueActive.value = false }
            queueChannel.send(queueCounter.get())
        }
        println("QUEUE END STOP")
    }

    /**
     * Enters the queue and returns the new entry number. Only the first call skips the wait, since
     * the counter is never decremented; later calls suspend until a waitQueueEnd sends a value.
     * queueActive is posted, not set, so observers see true asynchronously.
     */
    suspend fun waitQueueStart(): Long {
        println("QUEUE START: ${Throwable().stackTraceToString()}")
        withContext(Dispatchers.Main) { queueActive.postValue(true) }

        if (queueCounter.get() > 0) {
            queueChannel.receiveCatching().getOrNull()
        }

        return queueCounter.incrementAndGet()
    }

    /**
     * Ends the linger state. The timer stays in the field, so calling this again only repeats a
     * cancel on an already cancelled timer.
     */
    fun cancelLinger() {
        if (lingering) println("SESSION CANCEL LINGER")

        lingering = false
        lingerTimer?.cancel()
        lingerTimer?.purge()
    }

    /**
     * Without an access token it returns before touching anything, so the session and vehicle
     * fields keep their values. Otherwise it cancels the consumption ping, stops the session in
     * the repository and clears session. Only a forced stop also sets sessionActive and
     * sessionStarted to false, which in turn runs update through the init observer.
     */
    suspend fun stopSession(force: Boolean) {
        println("STOP ORIGIN SUSPEND:")
        println(Throwable().stackTraceToString())
        if (!LoginRepository.getInstance().hasAccessToken())
            return

        val pingManager = ConsumptionManager.getInstance()
        println("STOP PING")
        pingManager.pingTimer?.cancel()
        pingManager.pingTimer?.purge()
        pingManager.pingTimer = null
        sessionRepository.stopSession()
        session = null
        if (force) {
            withContext(Dispatchers.Main) {
                sessionActive.value = false
            }

            withContext(Dispatchers.Main) {
                sessionStarted.value = false
            }
        }

        // Set previous vehicles
        ovVehicle?.let { veh -> previousOVVehicle = veh }
        // Each target moves to its previous* field only when it is not null, so a stop without a
        // vehicle keeps the older previous* value for the refresh methods.
        ovVehicle = null

        kv6Train?.let { veh -> previousKV6Train = veh }
        kv6Train = null

        infoPlusTrain?.let { veh -> previousInfoPlusTrain = veh }
        infoPlusTrain = null

        gtfsVehicle?.let { veh -> previousGtfsVehicle = veh }
        gtfsVehicle = null

        gtfsStop?.let { veh -> previousGtfsStop = veh }
        gtfsStop = null

        sessionTimer?.cancel()
        sessionTimer?.purge()
        sessionTimer = null
        println("SESSION STOPPED")
    }

    /**
     * Non-forced stop on the dispatcher, so sessionActive and sessionStarted keep their values.
     */
    fun stopSessionHeadless() {
        println("STOP ORIGIN HEADLESS:")
        println(Throwable().stackTraceToString())
        scope.launch {
            withContext(dispatcher) {
                stopSession(false)
            }
        }
    }

    /**
     * Returns false when a session is already active or no code is stored. The result reflects
     * sessionActive after the start attempt, not the ModelResult.
     */
    suspend fun tryRecoverStoredQRSession(): Boolean {
        println("QR Recover: ${Throwable().stackTraceToString()}")
        if (sessionActive.value == true)
            return false

        // Paper returns null when nothing was stored under the key.
        val stored = Paper.book().read<String?>("stored-qr-session")
        if (stored == null) {
            println("No QR Stored")
            return false
        }

        // Little delay
        delay(200L)

        // startQRSession waits in the queue and refuses to replace an active session that is not a
        // GPS session.
        getInstance().startQRSession(stored)
        return sessionActive.value == true
    }

    /**
     * Fire-and-forget variant on the dispatcher; the recovery result is dropped.
     */
    fun tryRecoverStoredQRSessionHeadless() {
        println("QR Recover HEADLESS: ${Throwable().stackTraceToString()}")
        scope.launch {
            withContext(dispatcher) {
                tryRecoverStoredQRSession()
            }
        }
    }

    /**
     * stopping is set before the fix arrives, so onChanged skips surrounding checks in the
     * meantime. The fix is verified against nearby surroundings; tryCount counts the attempts.
     */
    fun tryStopSession(tryCount: Int) {
        stopping = true
        println("Verify session stop $tryCount")
        // The callback hops to the dispatcher and logs the distance before verifyLocationWork
        // runs, so lastLocation is updated by this fix as well.
        locationClient.requestLocationUpdate(object : OnLocationUpdatedListener {
            override fun onLocationUpdated(location: Location) {
                scope.launch(dispatcher) {
                    logSpeedBasedRange(location)
                    verifyLocationWork(location, tryCount)
                }
            }
        })
    }

    fun update(headless: Boolean) {
        // Returns at once while an earlier update still holds the guard.
        if (updating) return

        updating = true
        println("CHECKING LOCATION UPDATE")
        // With an access token, the lost flag is cleared on every update.
        if (LoginRepository.getInstance().hasAccessToken())
            sessionLostLiveData.postValue(false)
        if (session != null && session !is WaitGPSSession) { // If a session exists and it is not a GPS session, the update is skipped
            updating = false
            return
        }

        // Fixes reach onChanged only for headless calls or while the app is active; for example,
        // update(false) with WaitApp.isActive false requests a fix and then drops it.
        scope.launch(dispatcher) {
            // Run the regular location checks on a fresh location fix
            GpsLocationTracker.getInstance().requestLocationUpdate(object : OnLocationUpdatedListener {
                override fun onLocationUpdated(location: Location) {
                    if (headless || WaitApp.isActive.value == true) onChanged(location)
                }
            })
            updating = false
        }
    }

    /**
     * Restarts a content-credits session for the same content type and id. Nothing happens when
     * the session is of another type or the content type maps to no LiteratureType.
     */
    suspend fun refreshContentCreditSession() {
        withContext(Dispatchers.Main) {
            (session as? WaitContentCreditsSession)?.let { creditsSession ->
                LiteratureType.fromConsumptionType(creditsSession.contentType)?.let { type ->
                    startContentCreditsSession(type, creditsSession.contentId)
                }
            }
        }
    }

    /**
     * Restarts, in order, the sessions for whichever of the previous OV vehicle, GTFS vehicle and
     * GTFS stop are set. Observing each returned LiveData starts its builder, and the 100 ms poll
     * on the dispatcher holds the next start back until the current one has emitted.
     */
    suspend fun refreshVehicleSession() {
        withContext(Dispatchers.Main) {
            previousOVVehicle?.let {
                var reschedule = false
                val result = startOVSession(it)
                result.observeForever { reschedule = true }
                withContext(dispatcher) { while (!reschedule) delay(100L) } // Wait until the live data delivered its result
            }

            previousGtfsVehicle?.let {
                var reschedule = false
                val result = startGTFSVehicleSession(it)
                result.observeForever { reschedule = true }
                withContext(dispatcher) { while (!reschedule) delay(100L) } // Wait until the live data delivered its result
            }

            previousGtfsStop?.let {
                var reschedule = false
                val result = startGTFSStopSession(it)
                result.observeForever { reschedule = true }
                withContext(dispatcher) { while (!reschedule) delay(100L) } // Wait until the live data delivered its result
            }
        }
    }

    /**
     * Same observe-and-poll restart as refreshVehicleSession, for the previous InfoPlus train
     * only.
     */
    suspend fun refreshInfoPlusTrainVehicleSession() {
        withContext(Dispatchers.Main) {
            previousInfoPlusTrain?.let {
                var reschedule = false
                val result = startInfoPlusTrainSession(it)
                result.observeForever { reschedule = true }
                withContext(dispatcher) { while (!reschedule) delay(100L) } // Wait until the live data delivered its result
            }
        }
    }

    /**
     * Runs the suspending recovery first, then the headless one on the main thread.
     */
    suspend fun recoverConsumption() {
        ConsumptionManager.getInstance().recoverConsumption(false)
        withContext(Dispatchers.Main) { ConsumptionManager.getInstance().recoverConsumptionHeadless() }
    }

    /**
     * Verifies the user is still in range of the stop of a running GTFS stop session. If the
     * distance fails WaitUtil.isWithinAccuracy with 75, it waits two seconds and checks again with
     * attempt + 1. A failing check at attempt 5 or above force-stops the session, so a first call
     * with attempt 1 gets five checks about two seconds apart.
     */
    suspend fun checkGTFSStop(attempt: Int) {
        val nearbyStop = gtfsStop
        // Stop if no active gtfs session
        if (nearbyStop == null || sessionActive.value != true || session !is WaitGTFSStopSession) return
        println("CHECKING GTFS STOP")
        var loc: Location? = null
        GpsLocationTracker.getInstance().requestLocationUpdate(object : OnLocationUpdatedListener {
            override fun onLocationUpdated(location: Location) {
                loc = location
            }

            // Asks again with the same listener, so the request repeats until some fix arrives.
            override fun onCouldNotDetermineLocation() = GpsLocationTracker.getInstance().requestLocationUpdate(this)
        })

        // Polls every 100 ms until the listener has stored a fix.
        while (loc == null) {
            delay(100L)
        }

        val location = loc!!
        val stop = nearbyStop.stop!!
        val distance = location.distanceTo(stop.position.asLocation())
        if (!WaitUtil.isWithinAccuracy(distance.toDouble(), location, 75)) {
            println("GTFS STOP OUT OF RANGE! ATTEMPT: $attempt")
            if (attempt < 5) {
                delay(2000L)
                checkGTFSStop(attempt + 1)
            } else {
                stopSession(true)
            }
        } else {
            println("GTFS STOP VERIFIED")
        }
    }

    /**
     * Same retry scheme as checkGTFSStop, but without the two-second pause. The distance comes
     * from GTFSRepository for the trip, and the range comes from the response, or 1500 when the
     * response gives none.
     */
    suspend fun checkGTFSVehicle(attempt: Int) {
        val nearby = gtfsVehicle
        // Stop if no active gtfs session
        if (nearby == null || sessionActive.value != true || session !is WaitGTFSVehicleSession) return
        println("CHECKING GTFS VEHICLE")
        var loc: Location? = null
        GpsLocationTracker.getInstance().requestLocationUpdate(object : OnLocationUpdatedListener {
            override fun onLocationUpdated(location: Location) {
                loc = location
            }

            override fun onCouldNotDetermineLocation() = GpsLocationTracker.getInstance().requestLocationUpdate(this)
        })

        while (loc == null) {
            delay(100L)
        }

        val location = loc!!
        val result = GTFSRepository.getInstance().getDistanceToVehicle(nearby.trip!!.id, location)
        val distance = result.data
        var found = false
        if (distance != null && WaitUtil.isWithinAccuracy(distance.distance, location, distance.range?.toInt() ?: 1500)) {
            // nearby was read from gtfsVehicle at the start, so on success previousGtfsVehicle and
            // gtfsVehicle normally refer to the same vehicle.
            gtfsVehicle?.let { previousGtfsVehicle = it }
            gtfsVehicle = nearby
            found = true
        }

        if (!found) {
            println("GTFS VEHICLE OUT OF RANGE! ATTEMPT: $attempt")
            if (attempt < 5) {
                checkGTFSVehicle(attempt + 1)
            } else {
                stopSession(true)
            }
        } else {
            println("GTFS VEHICLE VERIFIED")
        }
    }

    /**
     * Asks OVRepository for vehicles by id near the fix and keeps only those whose content matches
     * the session vehicle. A match within 1500 m of the user counts as found and replaces
     * ovVehicle with the fresher copy, the old one going to previousOVVehicle; if several match in
     * range, the last one in the list wins. Failures retry right away until attempt 5, then
     * force-stop.
     */
    suspend fun checkOVVehicle(attempt: Int) {
        val vehicle = ovVehicle
        // Stop if no active vehicle session
        if (vehicle == null || sessionActive.value != true || session !is WaitOVSession) return
        println("CHECKING OV VEHICLE")
        var loc: Location? = null
        GpsLocationTracker.getInstance().requestLocationUpdate(object : OnLocationUpdatedListener {
            override fun onLocationUpdated(location: Location) {
                loc = location
            }

            override fun onCouldNotDetermineLocation() = GpsLocationTracker.getInstance().requestLocationUpdate(this)
        })

        while (loc == null) {
            delay(100L)
        }

        val location = loc!!
        // Getting content from vehicle
        val result = OVRepository.getInstance().getVehicles(vehicle.vehicleId, location)
        var found = false
        result.data?.let { list ->
            list.forEach { ovVeh ->
                // Match the same vehicle
                if (vehicle.areContentTheSame(ovVeh)) {
                    println("Distance to vehicle: " + ovVeh.distanceToUser.roundToInt() + " meter")
                    logSpeedBasedRange(location)
                    if (ovVeh.distanceToUser <= 1500.0) {
                        ovVehicle?.let { previousOVVehicle = it }
                        ovVehicle = ovVeh
                        found = true
                    }
                }
            }
        }

        if (!found) {
            println("OV VEHICLE OUT OF RANGE! ATTEMPT: $attempt")
            if (attempt < 5) {
                checkOVVehicle(attempt + 1)
            } else {
                stopSession(true)
            }
        } else {
            println("OV VEHICLE VERIFIED")
        }
    }

    /**
     * Found only when the reported distance is strictly below the reported range. With distance
     * 800 and range 800 the check fails and retries, up to attempt 5, before a forced stop.
     */
    suspend fun checkKV6TrainVehicle(attempt: Int) {
        val train = kv6Train
        // Stop if no active vehicle session
        if (train == null || sessionActive.value != true || session !is WaitKV6TrainSession) return
        println("CHECKING OV TRAIN VEHICLE")
        var loc: Location? = null
        GpsLocationTracker.getInstance().requestLocationUpdate(object : OnLocationUpdatedListener {
            override fun onLocationUpdated(location: Location) {
                loc = location
            }

            override fun onCouldNotDetermineLocation() = GpsLocationTracker.getInstance().requestLocationUpdate(this)
        })

        while (loc == null) {
            delay(100L)
        }

        // Getting content from vehicle
        val result = OVRepository.getInstance().getDistanceToKV6Train(train, loc!!)
        var found = false
        result.data?.let {
            println("Distance to train: " + kotlin.math.round(it.distance) + " meter, range: " + it.range + " meter")
            if (it.distance < it.range) {
                found = true
            }
        }

        if (!found) {
            println("OV TRAIN VEHICLE OUT OF RANGE! ATTEMPT: $attempt")
            if (attempt < 5) {
                checkKV6TrainVehicle(attempt + 1)
            } else {
                stopSession(true)
            }
        } else {
            println("OV TRAIN VEHICLE VERIFIED")
        }
    }

    /**
     * Any distance result counts as found; the distance is only logged and not compared with a
     * range. Only a missing result leads to retries and, at attempt 5, a forced stop.
     */
    suspend fun checkInfoPlusTrainVehicle(attempt: Int) {
        val train = infoPlusTrain
        // Stop if no active vehicle session
        if (train == null || sessionActive.value != true || session !is WaitInfoPlusTrainSession) return
        println("CHECKING OV TRAIN VEHICLE")
        var loc: Location? = null
        GpsLocationTracker.getInstance().requestLocationUpdate(object : OnLocationUpdatedListener {
            override fun onLocationUpdated(location: Location) {
                loc = location
            }

            override fun onCouldNotDetermineLocation() = GpsLocationTracker.getInstance().requestLocationUpdate(this)
        })

        while (loc == null) {
            delay(100L)
        }

        // Getting data from vehicle
        val result = OVRepository.getInstance().getDistanceToInfoPlusTrain(train, loc!!)
        var found = false
        result.data?.let {
            println("Distance to train: " + kotlin.math.round(it.distance) + " meter")
            found = true
        }

        if (!found) {
            println("OV TRAIN VEHICLE OUT OF RANGE! ATTEMPT: $attempt")
            if (attempt < 5) {
                checkInfoPlusTrainVehicle(attempt + 1)
            } else {
                stopSession(true)
            }
        } else {
            println("OV TRAIN VEHICLE VERIFIED")
        }
    }

    /**
     * The logged value is the rounded distance in metres between this fix and the previous one,
     * with no division by time. A move of 12.6 m logs 13, and 0.4 m rounds to 0 and logs nothing.
     * A null fix changes nothing; any other fix becomes lastLocation.
     */
    fun logSpeedBasedRange(loc: Location?) {
        loc?.let {
            lastLocation?.let { lastLoc ->
                val distance = lastLoc.distanceTo(loc)
                val speed = distance.roundToInt()

                if (speed > 0)
                    println("Speed based range: $speed")
            }

            lastLocation = loc
        }

    }

    /**
     * Runs checkAnon on the dispatcher only outside tablet mode, without an access token, and when
     * the did_anon_account flag is not set; a missing flag reads as false.
     */
    fun checkAnonUser(context: MainActivity) {
        if (!WaitUtil.isTabletSurroundingSet()) {
            if (!LoginRepository.getInstance().hasAccessToken() && !(Paper.book().read("did_anon_account", false)!!)) {
                scope.launch(dispatcher) { context.checkAnon() }
            }
        }
    }

    /**
     * The application context is passed on, so the launched work does not hold the given context
     * itself.
     */
    fun checkTablet(context: Context) {
        if (WaitUtil.isTabletSurroundingSet()) {
            scope.launch(dispatcher) {
                // Without an active session the tablet logs in and starts its surrounding session
                if (sessionActive.value != true) checkTabletSession(context.applicationContext)
            }
        }
    }

    /**
     * Handles a fix in two independent parts. Without an access token it only publishes nearby
     * surroundings on the main thread; with one it logs the distance moved. Then, outside tablet
     * mode, outside a stopping phase and outside a QR session, a token holder gets a second
     * surroundings fetch that may start, keep or lose a session. A null fix does nothing in either
     * part.
     */
    override fun onChanged(location: Location?) {
        // Without a linked device only the nearby surroundings are fetched
        if (!LoginRepository.getInstance().hasAccessToken()) {
            location?.let {
                scope.launch(dispatcher) {
                    locationRepository.getNearbySurroundings(it).data?.let { surroundings ->
                        withContext(Dispatchers.Main) {
                            locationRepository.surroundingsLiveData.value = surroundings
                        }
                    }
                }
            }
        } else {
            logSpeedBasedRange(location)
        }

        // Location check surrounding only when not on tablet, not stopping and not on a qr session
        if (!WaitUtil.isTabletSurroundingSet() && !stopping && session !is WaitQRSession)
            if (LoginRepository.getInstance().hasAccessToken())
                location?.let {
                    scope.launch(dispatcher) {
                        // A fetch without data ends this pass, so sessionStarted is not updated
                        // either.
                        val surroundings = locationRepository.getNearbySurroundings(it).data ?: return@launch
                        val size = surroundings.surroundings.data.size
                        println("Got nearby surroundings: ${surroundings.stations.data.size + size}")

                        val current = session
                        // Only an idle, GPS or station session reacts to surroundings. An empty
                        // result reports the session as lost and stops it, but only when a session
                        // exists and it is neither stopping nor lingering.
                        if (current == null || current is WaitGPSSession || current is WaitOVStationSession) {
                            if (!surroundings.isNotEmpty()) {
                                if (session != null && !stopping && !lingering) {
                                    withContext(Dispatchers.Main) { sessionLostLiveData.value = true }
                                    stopSessionOnChanged()
                                }
                            } else {
                                // With currentSessionId 12, a closest surrounding with id 12
                                // cancels linger. A closest surrounding with id 15 calls
                                // startSurroundingSession(15), which does nothing while
                                // sessionActive is not false. Any value other than a Surrounding
                                // or a station also cancels linger.
                                when (val closest = surroundings.getClosestDistancable()) {
                                    is Surrounding ->
                                        if (currentSessionId != closest.id) startSurroundingSession(closest.id)
                                        else cancelLinger()
                                    is PublicTransportStation -> {
                                        // A nearby station keeps the linger state
                                    }
                                    else -> cancelLinger()
                                }
                            }
                        }

                        // Runs after every fetched result, whatever the session type.
                        withContext(Dispatchers.Main) { sessionStarted.value = session != null }
                    }
                }
    }

    /** Fetches a fresh fix and runs the surrounding checks on it (session wall's refresh). */
    fun refreshGPSSession() {
        scope.launch { fetchUpdatedLocationWork() }
    }

    /** Ends the current session at the user's request. */
    fun endSession() {
        scope.launch(dispatcher) { stopSessionHeadlessWork() }
    }

    /**
     * Posts the new id and clears the current ad before reloading, so the ads follow the new
     * session id. postValue delivers asynchronously even when called on the main thread.
     */
    fun updateSessionId(id: Int) {
        currentSessionId = id
        sessionIdLiveData.postValue(id)
        adRepository.adAvailable.postValue(false)
        adRepository.currentAd = null
        adRepository.reload()
    }

    /**
     * Taken up as the vehicle sessions are: in the queue, only while no session is active (else
     * CANCELED), and then kept like a place's session.
     */
    fun startPublicTransportStationSession(publicTransportStation: PublicTransportStation): LiveData<ModelResult<WaitOVStationSession>> {
        return liveData(dispatcher) {
            var result = ModelResult<WaitOVStationSession>(error = WaitError.CANCELED)
            runInQueue(this@SessionManager) {
                // A skipped start emits the CANCELED default. Otherwise
                // cancelPublicTransportLinger runs and the old session is force-stopped before the
                // repository call. On success, the session id becomes the station's surroundingId
                // on the main thread.
                if (sessionActive.value != false) return@runInQueue
                cancelPublicTransportLinger(this@SessionManager)
                stopSession(true)
                result = sessionRepository.startPublicTransportStationSession(publicTransportStation)
                result.data?.let { withContext(Dispatchers.Main) { currentSessionId = it.surroundingId; startSurroundingSessionWork(it) } }
            }
            emit(result)
        }
    }

    /**
     * The liveData builder runs its block on the dispatcher only once the returned LiveData has an
     * active observer, so a caller that never observes it starts nothing; the same holds for the
     * other start methods below.
     */
    fun startOVSession(vehicle: OVVehicle): LiveData<ModelResult<WaitOVSession>> {
        return liveData(dispatcher) {
            observeOvSession(this@SessionManager, vehicle, this)
        }
    }

    fun startInfoPlusTrainSession(train: InfoPlusTrain): LiveData<ModelResult<WaitInfoPlusTrainSession>> {
        return liveData(dispatcher) {
            InfoPlusTrainSessionCollector(this@SessionManager, train).collect(this)
        }
    }

    fun startGTFSVehicleSession(vehicle: GTFSNearbyVehicle): LiveData<ModelResult<WaitGTFSVehicleSession>> {
        return liveData(dispatcher) {
            GtfsVehicleSessionFlow(this@SessionManager, vehicle)(this)
        }
    }

    fun startGTFSStopSession(stop: GTFSNearbyStop): LiveData<ModelResult<WaitGTFSStopSession>> {
        return liveData(dispatcher) {
            startGtfsStopSession(this, stop)
        }
    }

    fun startContentCreditsSession(literatureType: LiteratureType, contentId: Int): LiveData<ModelResult<WaitContentCreditsSession>> {
        return liveData(dispatcher) {
            this.startContentCreditsSession(this@SessionManager, literatureType, contentId)
        }
    }

    fun startKV6TrainSession(train: KV6Train): LiveData<ModelResult<WaitKV6TrainSession>> {
        return liveData(dispatcher) {
            startKV6TrainSessionFlow(this@SessionManager, train)
        }
    }


    /**
     * Enters the queue and starts a QR session only when sessionActive is false or the current
     * session is a GPS session, force-stopping that session first. The early CANCELED return still
     * runs finally, so the queue is released. Any exception is swallowed and the last result is
     * returned, which is UNKNOWN if the repository never answered.
     */
    suspend fun startQRSession(code: String): ModelResult<WaitQRSession> {
        var result = ModelResult<WaitQRSession>(error = WaitError.UNKNOWN)
        try {
            waitQueueStart()

            // A QR session only replaces a GPS session or starts when nothing is active
            if (sessionActive.value == false || session is WaitGPSSession) {
                cancelLinger()
                stopSession(true)
            } else {
                return ModelResult(error = WaitError.CANCELED)
            }

            result = sessionRepository.startQRSession(code)
            result.data?.let { qrSession ->
                withContext(Dispatchers.Main) {
                    QrSessionStart(this@SessionManager, qrSession, code).start()
                }
            } ?: run {
                // An expired code can no longer be recovered
                if (result.error?.errorCode == WaitError.Code.QR_CODE_VALIDITY_EXPIRED)
                    storeQrSession(null)
            }
        } catch (e: Exception) {
            // Failures return the last known result
        } finally {
            waitQueueEnd()
        }

        return result
    }

    /**
     * The early return needs all three conditions: no token, a session not known to be inactive,
     * and no tablet surrounding. With a token, the call always reaches the queue.
     */
    suspend fun startSurroundingSession(content: Int) {
        if (!LoginRepository.getInstance().hasAccessToken() && sessionActive.value != false && !WaitUtil.isTabletSurroundingSet())
            return

        try {
            waitQueueStart()

            // If there is already a session active we should not try to do anything
            if (sessionActive.value != false) {
                return
            }

            cancelLinger()
            stopSession(true)
            // The id is updated before the repository call, so a failed start still leaves the new
            // id in currentSessionId.
            withContext(Dispatchers.Main) { updateSessionId(content) }

            val result = sessionRepository.startSurroundingSession(content)
            val newSession = result.data

            if (newSession != null) {
                withContext(Dispatchers.Main) {
                    startSurroundingSessionWork(newSession)
                }
            }
        } catch (e: Exception) {
            // Failures leave the current state untouched
        } finally {
            waitQueueEnd()
        }
    }
}
