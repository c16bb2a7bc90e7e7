// Stand-in for the yayandroid LocationManager library (com.yayandroid:LocationManager, not served):
// its listener interface, members the app calls only.
package com.yayandroid.locationmanager.listener

import android.location.Location
import android.os.Bundle

interface LocationListener {
    fun onProcessTypeChanged(processType: Int)
    fun onLocationChanged(location: Location?)
    fun onLocationFailed(type: Int)
    fun onPermissionGranted(alreadyHadPermission: Boolean)
    fun onStatusChanged(provider: String?, status: Int, extras: Bundle?)
    fun onProviderEnabled(provider: String?)
    fun onProviderDisabled(provider: String?)
}
