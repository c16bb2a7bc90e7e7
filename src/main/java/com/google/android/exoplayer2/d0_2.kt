package com.google.android.exoplayer2

import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequestErrorListener
import nl.torravio.wait.managers.GpsLocationTracker

/**
 * Hears a failed location-permission request of the GpsLocationTracker (target).
 */
class d0_2(target: Any?, kind: Int) :
    PermissionRequestErrorListener {
    @JvmField
    val d: Int = kind

    @JvmField
    val e: Any? = target

    override fun onError(error: DexterError) {
        val gpsLocationTracker = e as GpsLocationTracker
        val message = error.name
        // The error name goes to stdout before the tracker is told.
        println(message)
        gpsLocationTracker.onPermissionError()
    }
}
