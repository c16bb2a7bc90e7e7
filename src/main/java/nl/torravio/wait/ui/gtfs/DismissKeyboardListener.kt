/*
 * Click listener that starts the WhatsApp contact flow from the activity hosting the given picker
 * fragment.
 */
package nl.torravio.wait.ui.gtfs

import android.view.View
import nl.torravio.wait.util.WaitUtil

class DismissKeyboardListener(fragment: GTFSNearbyPickerFragment) :
    View.OnClickListener {

    private val fragment: GTFSNearbyPickerFragment

    init {
        this.fragment = fragment
    }

    override fun onClick(view: View) {
        // The activity is null once the fragment is detached, so a click then does nothing.
        fragment.activity?.let { WaitUtil.startWhatsappContactFlow(it) }
    }
}
