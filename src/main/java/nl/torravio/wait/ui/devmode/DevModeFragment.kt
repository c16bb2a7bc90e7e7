/*
 * Runs a developer settings screen. Each button and switch on the binding gets a listener, and
 * each switch starts from its stored value: DevFlags, or the force_live entry of Paper's default
 * book. Resetting tutorials and stopping the session are public methods that act without a click
 * of their own. The binding exists only between onCreateView and onDestroyView.
 */
package nl.torravio.wait.ui.devmode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import io.paperdb.Paper
import nl.torravio.wait.databinding.FragmentDevModeBinding
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.ui.account.FragmentActionListener
import nl.torravio.wait.ui.account.FragmentSelectListener
import nl.torravio.wait.ui.account.FragmentSwitchListener
import nl.torravio.wait.util.DevFlags

/** Developer settings: tutorials, session, token, review prompt and the build flags. */
class DevModeFragment : Fragment() {

    /**
     * Null outside the view's lifetime; it is set in onCreateView and cleared in onDestroyView.
     */
    private var binding: FragmentDevModeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentDevModeBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            triggerTutorialsButton.setOnClickListener(FragmentActionListener(this@DevModeFragment, 1))
            stopSessionButton.setOnClickListener(FragmentSelectListener(this@DevModeFragment, 1))
            closeButton.setOnClickListener(FragmentSwitchListener(this@DevModeFragment, 1))
            refreshTokenButton.setOnClickListener(DevModeRefreshTokenClickListener())
            resetReviewButton.setOnClickListener(DevModeResetReviewClickListener())
            devFlagSwitch.isChecked = DevFlags.allowMockLocation
            devFlagSwitch.setOnCheckedChangeListener(DevModeFlagListener())
            secureModeSwitch.isChecked = DevFlags.secureScreens
            secureModeSwitch.setOnCheckedChangeListener(DevModeSecureModeListener())
            // Compared with true, so a missing entry falls back to false and the switch starts
            // off.
            forceLiveSwitch.isChecked = Paper.book().read("force_live", false) == true
            forceLiveSwitch.setOnCheckedChangeListener(DevModeForceLiveListener())
        }
    }

    /** Clears the introduction and tutorial flags and goes back, so they show again. */
    fun onTriggerTutorialsClicked() {
        // Calls the reset listener directly with this fragment's view rather than through a click;
        // navigating up right after returns to the previous screen.
        DevModeResetTutorialsClickListener().onClick(view)
        findNavController().navigateUp()
    }

    /** Ends the running session without asking the user. */
    fun onStopSessionClicked() {
        // Stops the session directly, with no confirmation step.
        SessionManager.getInstance().stopSessionHeadless()
        Toast.makeText(context, "Session stopped", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be freed while the fragment itself
        // lives on.
        binding = null
    }
}
