/*
 * Dexter listener that hands the permission report to the LiveData from requestPermissions and
 * keeps the tracker's access state current after each permission step.
 */
package nl.torravio.wait.managers

import androidx.lifecycle.MutableLiveData
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class PermissionsCallback(
    private val resultLiveData: MutableLiveData<MultiplePermissionsReport>,
    private val tracker: GpsLocationTracker): MultiplePermissionsListener {

    override fun onPermissionRationaleShouldBeShown(
        list: MutableList<PermissionRequest>?,
        token: PermissionToken?
    ) {
        // Continues without showing a rationale, so the system dialog still appears.
        token?.continuePermissionRequest()
        tracker.updateGpsState()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        resultLiveData.value = report
        // Starts a fetch only if no location has been posted yet; refreshLocationClient(false)
        // keeps the existing client.
        if (tracker.locationUpdates.value == null) {
            tracker.refreshLocationClient(false)
        }
        tracker.updateGpsState()
    }
}
