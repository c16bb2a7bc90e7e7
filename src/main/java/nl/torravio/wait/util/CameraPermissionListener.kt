/*
 * Turns Dexter's single-permission callbacks into a MutableLiveData<Boolean>: a grant sets true
 * and a denial sets false, both through setValue, so the callbacks must arrive on the main thread.
 * When a rationale is due, a non-cancelable dialog lets the user either continue or cancel the
 * pending request through the token.
 */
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

class CameraPermissionListener (
	private val permissionResult: MutableLiveData<Boolean>,
	private val activity: FragmentActivity
) : PermissionListener {

	override fun onPermissionDenied(response: PermissionDeniedResponse?) {
		permissionResult.value = false
	}

	override fun onPermissionGranted(response: PermissionGrantedResponse?) {
		permissionResult.value = true
	}

	override fun onPermissionRationaleShouldBeShown(
		permission: PermissionRequest?,
		token: PermissionToken?
	) {
		val dialog = MaterialDialog(activity)
		// Touches outside and back presses are blocked, so only one of the two buttons can close
		// the dialog and settle the token.
		dialog.setCanceledOnTouchOutside(false)
		dialog.setCancelable(false)
		dialog.title(R.string.popup_camera_dialog_title)
		dialog.message(R.string.popup_camera_dialog_description)
		dialog.positiveButton(R.string.popup_okay, click = {
			dialog.dismiss()
			token?.continuePermissionRequest()
		})
		dialog.negativeButton(R.string.popup_cancel) {
			dialog.dismiss()
			token?.cancelPermissionRequest()
		}
		dialog.show()
	}

}
