/*
 * Click handler shared by three screens, whose action is chosen by index. Index 0 advances the
 * container's spotlight, index 1 starts the contact flow from the surrounding fragment's activity,
 * and any other index hides the keyboard in the vehicle picker. Nothing happens when the spotlight
 * or the activity is null.
 */
package nl.torravio.wait.ui.container

import android.view.View
import androidx.fragment.app.Fragment
import nl.torravio.wait.ui.locations_old.CurrentSurroundingFragment
import nl.torravio.wait.ui.sessions.ov.OVSessionVehiclePicker
import nl.torravio.wait.util.WaitUtil

class ContainerClickListener(
    private val fragment: Fragment,
    private val index: Int
    ) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The index fixes the type fragment must have. A mismatched pair throws ClassCastException.
        when (index) {
            0 -> {
                val f = fragment as ContainerFragment
                f.spotlight?.let {
                    it.next()
                }
            }
            1 -> {
                val f = fragment as CurrentSurroundingFragment
                f.activity?.let {
                    WaitUtil.startWhatsappContactFlow(it)
                }
            }
            else -> {
                val f = fragment as OVSessionVehiclePicker
                WaitUtil.hideKeyboard(f.context, view)
            }
        }
    }
}
