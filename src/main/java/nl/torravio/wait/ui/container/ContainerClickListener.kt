package nl.torravio.wait.ui.container

import android.view.View
import androidx.fragment.app.Fragment
import nl.torravio.wait.ui.locations_old.CurrentSurroundingFragment
import nl.torravio.wait.ui.sessions.ov.OVSessionVehiclePicker
import nl.torravio.wait.util.WaitUtil

class ContainerClickListener(
    private val v: Fragment,
    private val index: Int
    ) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The index fixes the type v must have. A mismatched pair throws ClassCastException.
        when (index) {
            0 -> {
                val f = v as ContainerFragment
                // Does nothing when no spotlight is set.
                f.spotlight?.let {
                    it.next()
                }
            }
            1 -> {
                val f = v as CurrentSurroundingFragment
                f.activity?.let {
                    WaitUtil.startWhatsappContactFlow(it)
                }
            }
            else -> {
                val f = v as OVSessionVehiclePicker
                WaitUtil.hideKeyboard(f.context, view)
            }
        }
    }
}
