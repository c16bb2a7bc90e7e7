package com.google.android.exoplayer2

import android.media.MediaCodecInfo
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.smartlook.s8_2
import com.smartlook.sdk.smartlook.SmartlookBase
import description.Descriptions
import nl.torravio.wait.managers.GpsLocationTracker

/**
 * d only affects describe(). 1 expects a MediaCodecInfo, and any other value expects a String.
 */
class d0_2(target: Any?, kind: Int) :
    Descriptions.Describer,
    s8_2.b_2,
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

    override fun invoke(item: Any) {
        (item as x1_2.c_2).J((e as u1).i.d)
    }

    override fun describe(): String = when (d) {
        1 -> com.smartlook.k1_2.p(e as MediaCodecInfo)
        else -> SmartlookBase.R(e as String)
    }
}
