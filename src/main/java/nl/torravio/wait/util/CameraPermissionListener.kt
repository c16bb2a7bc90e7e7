package nl.torravio.wait.util

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.afollestad.materialdialogs.MaterialDialog
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import nl.torravio.wait.R

/**
 * Publishes the camera permission outcome as true or false on the given live data.
 */
class CameraPermissionListener (
	private val permissionResult: MutableLiveData<Boolean>,
	private val activity: FragmentActivity
) : PermissionListener {

	override fun onPermissionDenied(response: PermissionDeniedResponse?) {
		permissionResult.k(false)
	}

	override fun onPermissionGranted(response: PermissionGrantedResponse?) {
		permissionResult.k(true)
	}

	override fun onPermissionRationaleShouldBeShown(
		permission: PermissionRequest?,
		token: PermissionToken?
	) {
		// Not cancelable, so the token is always resolved by one of the two buttons. Dexter waits
		// until continue or cancel is called.
		val dialog = MaterialDialog(activity)
		dialog.setCanceledOnTouchOutside(false)
		dialog.setCancelable(false)
		MaterialDialog.g(dialog, R.string.popup_camera_dialog_title)
		MaterialDialog.d(dialog, R.string.popup_camera_dialog_description, null, 6)
		MaterialDialog.f(dialog, R.string.popup_okay, {
			dialog.dismiss()
			token?.continuePermissionRequest()
		}, 2)
		MaterialDialog.e(dialog, R.string.popup_cancel) {
			dialog.dismiss()
			token?.cancelPermissionRequest()
		}
		dialog.show()
	}

}
