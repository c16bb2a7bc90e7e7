/*
 * Keeps one shared tracker that wraps a location client and publishes fixes, signal and access
 * state through LiveData. attachActivity builds the client and holds the activity weakly; until it
 * runs, requests start no fetch and permission checks without a context report false.
 * requestLocationUpdate queues a callback, arms a 5-second timeout and asks the client for a fix;
 * an accepted fix in onLocationChanged cancels the timeouts, stores the fix and drains the queue
 * in order. Provider, failure and permission events re-derive the access state through
 * updateGpsState.
 */
package nl.torravio.wait.managers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import nl.torravio.wait.util.DevFlags
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import com.yayandroid.locationmanager.LocationManager as LocationClient
import nl.torravio.wait.listeners.OnLocationUpdatedListener
import nl.torravio.wait.models.GPSAccessState
import org.joda.time.DateTime
import com.yayandroid.locationmanager.listener.LocationListener
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration
import com.yayandroid.locationmanager.configuration.LocationConfiguration

class GpsLocationTracker : LocationListener {

    private var activityRef: WeakReference<Activity>? = null
    /**
     * Read through the weak reference, so it becomes null once the activity is collected, even if
     * never cleared.
     */
    private var activity: Activity?
        get() = activityRef?.get()
        set(value) { activityRef = value?.let { WeakReference(it) } }

    /**
     * Built once in attachActivity and reused; refreshLocationClient(true) cancels and nulls it so
     * the next attach builds a new one.
     */
    private var locationClient: LocationClient? = null

    val hasLocationSignal  = MutableLiveData<Boolean>(false)
    val hasLocationSignalView : LiveData<Boolean> = hasLocationSignal

    /**
     * Posted only when position or accuracy differs from its current value; null means nothing
     * posted yet or cleared by refreshLocationClient(true).
     */
    val locationUpdates = MutableLiveData<Location?>()
    val locationUpdatesView: LiveData<Location?> = locationUpdates
    var lastLocation: Location? = null

    /**
     * One LiveData shared by every requestLocationSettings call, so an observer also sees the
     * results of later calls.
     */
    val permissionResult = MutableLiveData<Boolean>()
    val permissionResultView: LiveData<Boolean> = permissionResult

    // Callbacks waiting for the next location
    private val pendingCallbacks = ArrayDeque<OnLocationUpdatedListener>()
    
    private val timeouts = java.util.concurrent.CopyOnWriteArrayList<Timer>() // added to from the session thread while a fix drains it on main

    /**
     * Starts as NOT_DETERMINED; updateGpsState only writes a differing value, so observers are not
     * re-notified with the same state.
     */
    val gpsAccessState = MutableLiveData(GPSAccessState.NOT_DETERMINED)

    /**
     * Example: with no fix, A queued at 0 s and B at 2 s fail at 5 s and 7 s; a fix at 3 s cancels
     * both timers and answers A then B.
     */
    fun requestLocationUpdate(callback: OnLocationUpdatedListener) {
        synchronized(pendingCallbacks) { pendingCallbacks.add(callback) }

        // Give up on the oldest waiting callback when no location arrives within 5 seconds
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                timeouts.remove(timer)
                // The failure is reported on the main thread; if a fix already emptied the queue,
                // poll returns null and nothing is called.
                Handler(Looper.getMainLooper()).post {
                    synchronized(pendingCallbacks) { pendingCallbacks.poll() }?.onCouldNotDetermineLocation()
                }
            }
        }, 5000)
        timeouts.add(timer)
        // With no client yet, nothing is fetched and, unless a fix arrives anyway, the timeout
        // answers the callback.
        Handler(Looper.getMainLooper()).post {
            locationClient?.get()
        }
    }

    /**
     * Reuses lastLocation while fresh, otherwise queues a request. Example: a fix 90 s old is
     * returned at once; one 150 s old, or none at all, goes through requestLocationUpdate.
     */
    fun fetchLocation(callback: OnLocationUpdatedListener) {
        val location = this.lastLocation
        if (location == null) {
            //Request a location update
            requestLocationUpdate(callback)
        } else {
            // Has location
            val time = DateTime.now().millis - location.time
            // Age is now minus the fix's own timestamp in epoch milliseconds; the limit is 120000
            // ms, and a fix exactly that old still counts as fresh.
            if (time > (60000 * 2)) {
                //Request a location update
                requestLocationUpdate(callback)
            } else {
                callback.onLocationUpdated(location)
            }
        }
    }

    /**
     * Always stores the new activity but only builds a client when none exists, so a later attach
     * keeps the client made with the earlier activity; it ends by recomputing gpsAccessState
     * against the activity just stored.
     */
    fun attachActivity(activity: Activity) {
        this.activity = activity
        if (locationClient  == null) {

            val config = createConfig(activity)
            LocationClient.enableLog(true)
            // The client holds the activity weakly and gets no plain context reference.
            locationClient = LocationClient.Builder(activity.applicationContext)
                .activity(activity)
                .configuration(config)
                .notify(this)
                .build()
        }

        updateGpsState()
    }

    /**
     * A null context falls back to the attached activity, and to false when there is none;
     * checkSelfPermission returns -1 (PERMISSION_DENIED) when not granted, so any other result
     * counts as granted, as in the fine check below.
     */
    fun hasCoarseLocationPermission(context: Context?): Boolean {
        val c: Context = context ?: this.activity ?: return false
        return ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION) != -1
    }

    fun hasFineLocationPermission(context: Context?): Boolean {
        val c: Context = context ?: this.activity ?: return false
        return ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) != -1
    }

    /**
     * Requires both; with only approximate location granted this is false, which updateGpsState
     * turns into GRANTED_NOT_PRECISE.
     */
    fun hasLocationPermission(context: Context?): Boolean {
        return hasFineLocationPermission(context) && hasCoarseLocationPermission(context)
    }

    /**
     * True when either the GPS or the network provider is on; with no attached activity the
     * manager is null and the result is false.
     */
    fun isLocationEnabled(): Boolean {
        val lm = this.activity?.getSystemService(Context.LOCATION_SERVICE)
                as? LocationManager
        val gps_enabled = lm?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true

        if (!gps_enabled) {
            val network_enabled =
                lm?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true
            if (!network_enabled) {
                return false
            }
        }
        return true
    }


    /**
     * Returns a new LiveData per call, filled by PermissionsCallback with Dexter's report; with a
     * null activity no request is made and it never gets a value.
     */
    fun requestPermissions(activity: FragmentActivity?): LiveData<MultiplePermissionsReport> {
        val resultLiveData = MutableLiveData<MultiplePermissionsReport>()
        if (activity == null) return resultLiveData
        Dexter.withActivity(activity)
            .withPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .withListener(PermissionsCallback(resultLiveData, this))
            .withErrorListener(PermissionErrorCallback(this, 0))
            .onSameThread()
            .check()

        return resultLiveData
    }


    /**
     * Without Play services no check is made and the answer is whether a provider is enabled;
     * otherwise it is whether the settings check succeeded.
     */
    fun requestLocationSettings(activity: FragmentActivity?): LiveData<Boolean> {
        // activity must not be null; the !! throws before any check.
        val availability: Int = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity!!)
        val hasGooglePlayServicesInstalled = availability == ConnectionResult.SUCCESS
        if (hasGooglePlayServicesInstalled) {
            val requests: java.util.ArrayList<LocationRequest?> = java.util.ArrayList<LocationRequest?>()
            // This request only asks whether device settings can satisfy high-accuracy updates
            // every 1000 ms; it starts no updates.
            val requestBuilder = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000)
            requestBuilder.setWaitForAccurateLocation(false)
            requestBuilder.setMinUpdateIntervalMillis(1000)
            requestBuilder.setMaxUpdateDelayMillis(60000)
            requests.add(requestBuilder.build())

            val client = LocationServices.getSettingsClient(activity!!)
            val locationSettingsRequest = LocationSettingsRequest.Builder()
                .addAllLocationRequests(requests)
                .setAlwaysShow(true)
                .build()

            val task = client.checkLocationSettings(locationSettingsRequest)

            // Runs after the check finishes, so with Play services the value lands after this
            // method has returned.
            task.addOnCompleteListener { task ->
                try
                {
                    // getResult rethrows a failed check as ApiException, which becomes false.
                    task.getResult(ApiException::class.java)
                    permissionResult.value = true
                }catch (exception: ApiException)
                {
                    // Settings are not satisfied
                    permissionResult.value = false
                }
            }
        } else {
            permissionResult.value = isLocationEnabled()
        }
        return this.permissionResultView
    }

    /**
     * With permissionOnly and an attached activity, the client is cancelled and rebuilt through
     * attachActivity, which also re-derives gpsAccessState; clearing locationUpdates makes the
     * next fix count as changed. Every call then asks the current client, if any, for a location.
     */
    fun refreshLocationClient(permissionOnly: Boolean = false) {
        if (permissionOnly) {
            locationUpdates.value = null
            activity?.let { a ->
                locationClient?.cancel()
                locationClient = null
                attachActivity(a)
            }
        }
        locationClient?.get()
    }


    /**
     * Precedence: providers off gives DISABLED even with permissions granted; then fine plus
     * coarse gives GRANTED, coarse alone GRANTED_NOT_PRECISE, otherwise DENIED. Before
     * attachActivity the provider check already fails, so the result is DISABLED. Assigning a
     * LiveData value must happen on the main thread.
     */
    fun updateGpsState() {
        val enabled: Boolean = isLocationEnabled()
        if (!enabled) {
            if (GPSAccessState.DISABLED != gpsAccessState.value) {
                gpsAccessState.value = GPSAccessState.DISABLED
            }
            return
        }

        if (hasLocationPermission(null)) {
            if (GPSAccessState.GRANTED != gpsAccessState.value) {
                gpsAccessState.value = GPSAccessState.GRANTED
            }
            return
        }
        if (hasCoarseLocationPermission(null)) {
            if (GPSAccessState.GRANTED_NOT_PRECISE != gpsAccessState.value) {
                gpsAccessState.value = GPSAccessState.GRANTED_NOT_PRECISE
            }
            return
        }
        if (GPSAccessState.DENIED != gpsAccessState.value) {
            gpsAccessState.value = GPSAccessState.DENIED
        }
    }

    //Listener callbacks
    override fun onLocationChanged(location: Location?) {
        // Mock fixes are dropped unless DevFlags.allowMockLocation is set. A dropped fix cancels no timers and answers
        // no callbacks.
        location?.let { locationity ->
            if (DevFlags.allowMockLocation || !locationity.isFromMockProvider) {

                //Cancel timer
                for (timer in timeouts) {
                    timer?.cancel()
                    timer?.purge()
                }
                timeouts.clear()

                this.lastLocation = locationity

                hasLocationSignal.value = true
                // Compared with the last posted update, not with lastLocation. Example: same
                // coordinates but accuracy 12 instead of 20 counts as changed; no previous value
                // counts as changed too.
                val hasChanged = this.locationUpdates.value?.let {
                    (locationity.longitude != it.longitude
                    || locationity.latitude != it.latitude
                    || locationity.accuracy != it.accuracy)
                } ?: true
                if (hasChanged) {
                    locationUpdates.value = locationity

                    println("NEW LOCATION: ${locationity.toString()}")
                }

                // Polls one at a time under the lock and calls listeners outside it, so a callback
                // queued during the drain is answered by this fix as well.
                var lastPendingListener = synchronized(pendingCallbacks) { pendingCallbacks.poll() }
                while (lastPendingListener != null) {
                    lastPendingListener.onLocationUpdated(location)
                    lastPendingListener = synchronized(pendingCallbacks) { pendingCallbacks.poll() }
                }
            }
        }
    }

    override fun onProviderDisabled(provider: String?) {
        println("onProviderDisabled: $provider")
        // Signal loss is posted to the main thread; the next accepted fix sets it true again.
        Handler(Looper.getMainLooper()).post { hasLocationSignal.value = false }
        updateGpsState()
    }

    override fun onProviderEnabled(provider: String?) {
        println("onProviderEnabled: $provider")
        updateGpsState()
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        println("onStatusChanged: $provider, status: $status")
        updateGpsState()
    }

    override fun onProcessTypeChanged(processType: Int) {
        println("onProcessTypeChanged, processType: $processType")
    }

    override fun onLocationFailed(type: Int) {
        println("onLocationFailed, type: $type")
        updateGpsState()
    }

    /** Dexter could not run the permission request. */
    fun onPermissionError() = updateGpsState()

    /**
     * Builds a fresh configuration per call, separate from the one the existing client was built
     * with.
     */
    fun getLocationProviderConfig(context: Context) = createConfig(context)

    override fun onPermissionGranted(alreadyHadPermission: Boolean) {
        println("onPermissionGranted, alreadyHadPermission: $alreadyHadPermission")
        updateGpsState()
    }

    companion object {

        @Volatile private var sharedInstance: GpsLocationTracker? = null

        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second check
         * stops two threads creating separate instances.
         */
        fun getInstance(): GpsLocationTracker {
            return sharedInstance ?: synchronized(this) {
                sharedInstance ?: GpsLocationTracker().also { sharedInstance = it }
            }
        }

        /**
         * Tracking uses a 5000 ms interval, smallestDisplacement 10000f and maxWait 60000 ms.
         * Without Play services the client uses Android's own providers with their defaults.
         */
        fun createConfig(context: Context): LocationConfiguration {
            val builder = LocationConfiguration.Builder().keepTracking(true)
            val trackingOptions = LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 5000)
                .setMinUpdateIntervalMillis(0)
                .setMinUpdateDistanceMeters(10000f)
                .setMaxUpdateDelayMillis(60000)

            builder.useGooglePlayServices(GooglePlayServicesConfiguration.Builder().locationRequest(trackingOptions.build()).build())
            builder.useDefaultProviders(DefaultProviderConfiguration.Builder().build())
            return builder.build()
        }

        /** The shared instance (also reached as holder.instance). */
        @get:JvmName("sharedInstance")
        val instance: GpsLocationTracker get() = getInstance()
        val holder get() = this

        /**
         * Same as getInstance(); instance, holder.instance and this all return the one shared
         * tracker.
         */
        fun getLocationTrackerDelegate() = getInstance()
    }
}
