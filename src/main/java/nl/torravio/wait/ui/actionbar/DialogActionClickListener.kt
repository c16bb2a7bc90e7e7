/*
 * Maps an action code to a click on one of three fragments. Search opens the action bar search,
 * exit dismisses the nearby picker dialog, and any other code restarts the QR scanner preview.
 */
package nl.torravio.wait.ui.actionbar

import android.view.View
import androidx.fragment.app.Fragment
import nl.torravio.wait.ui.gtfs.GTFSNearbyPickerDialogFragment
import nl.torravio.wait.ui.qr.QRScannerDialogFragment

class DialogActionClickListener(val fragment: Fragment, val action: Int) : View.OnClickListener {
    companion object {
        const val SEARCH_ACTION = 0
        const val EXIT_ACTION = 1
    }
    override fun onClick(view: View?) {
        when (action) {
            // Each branch casts the fragment unchecked, so it must match the type its action code
            // expects.
            SEARCH_ACTION -> (fragment as WaitActionBarFragment).setSearchVisible(true)
            EXIT_ACTION -> (fragment as GTFSNearbyPickerDialogFragment).dismiss()
            else -> (fragment as QRScannerDialogFragment).codeScanner?.startPreview()
        }
    }
}
