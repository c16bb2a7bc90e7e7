/*
 * Handles two clicks in the nearby stop picker: one hides the action bar search and the other
 * refreshes the nearby list. A refresh disables and greys out the refresh button, then asks the
 * embedded picker fragment to reload. It then registers the dialog's observer on the GTFS loading
 * state.
 */
package nl.torravio.wait.ui.actionbar

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import nl.torravio.wait.R
import nl.torravio.wait.managers.GTFSManager
import nl.torravio.wait.ui.gtfs.GTFSNearbyPickerDialogFragment
import nl.torravio.wait.ui.gtfs.GTFSNearbyPickerFragment

class NearbyPickerClickListener(val fragment: Fragment, val action: Int) : View.OnClickListener {
    companion object {
        const val HIDESEARCH_ACTION = 0
    }

    override fun onClick(view: View?) {
        when (action) {
            HIDESEARCH_ACTION -> (fragment as WaitActionBarFragment).setSearchVisible(false)
            else -> {
                val nearbyPickDialog = fragment as GTFSNearbyPickerDialogFragment
                nearbyPickDialog.binding?.let {

                    // Disables the button and tints it with the subtext colour while the reload
                    // runs.
                    nearbyPickDialog.binding?.refreshButton?.run {
                        isEnabled = false
                        it.refreshButton.setColorFilter(ContextCompat.getColor(nearbyPickDialog.requireContext(), R.color.colorPrimarySubText))
                    }

                    // Reloads only when the container currently holds a picker fragment; otherwise
                    // the null-safe chain skips it.
                    nearbyPickDialog.binding?.pickerContainer?.getFragment<GTFSNearbyPickerFragment>()?.reloadNearby()

                }
                // observeForever is not tied to a lifecycle. Each refresh click adds a new
                // observer, and none is removed in this listener.
                GTFSManager.getInstance().loadingLiveData.observeForever(
                        GTFSNearbyPickerDialogFragment.RefreshingObserver(nearbyPickDialog)
                )
            }
        }
    }
}
