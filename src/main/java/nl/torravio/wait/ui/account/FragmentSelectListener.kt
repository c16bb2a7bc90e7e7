package nl.torravio.wait.ui.account

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import nl.torravio.wait.ui.devmode.DevModeFragment
import nl.torravio.wait.views.ClosableHeader
import nl.torravio.wait.R

/**
 * kind picks the action: 0 submits registration, 1 stops a dev session, anything else closes the
 * header's fragment. target must match kind, or the cast throws.
 */
class FragmentSelectListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // The register button's own handler validates every field, registers and handles
                // the result.
                (target as RegisterFragment).view?.findViewById<View>(R.id.registerButton)?.performClick()
            }
            1 -> {
                (target as DevModeFragment).onStopSessionClicked()
            }
            else -> {
                val target = target as ClosableHeader
                val fragment = FragmentManager.findFragment<Fragment>(target)
                (fragment as? DialogFragment)?.dismiss()
                // Navigates up even after dismissing a dialog.
                val controller = fragment.findNavController()
                controller.navigateUp()
            }
        }
    }
}
