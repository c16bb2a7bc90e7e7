/*
 * Prints the constant name of the failed request's DexterError, then calls onPermissionError() on
 * the GpsLocationTracker held in target.
 */
package nl.torravio.wait.managers

import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequestErrorListener

/**
 * Hears a failed location-permission request of the GpsLocationTracker (target).
 */
class PermissionErrorCallback(target: Any?, kind: Int) :
    PermissionRequestErrorListener {
    @JvmField
    val kind: Int = kind

    @JvmField
    val target: Any? = target

    override fun onError(error: DexterError) {
        // A target that is not a GpsLocationTracker throws ClassCastException here.
        val gpsLocationTracker = target as GpsLocationTracker
        val message = error.name
        println(message)
        gpsLocationTracker.onPermissionError()
    }
}
