/*
 * Shows the session wall dialog: it inflates its layout, attaches click listeners to its buttons
 * and logs that it was shown. It closes itself after a session event, deferred until it is
 * resumed. The companion builds a nearby-stops picker and hands it to whichever subscriber
 * receives ConfirmDialogArgs on the default EventBus, rather than showing it itself.
 */
package nl.torravio.wait.ui.sessions.wall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import nl.torravio.wait.databinding.FragmentSessionWallInfoBinding
import app.state.ConfirmDialogArgs
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.ui.content_credit_purchase.DialogActionListener
import nl.torravio.wait.ui.content_credit_purchase.DialogClickListener
import nl.torravio.wait.ui.gtfs.GTFSNearbyPickerDialogFragment
import nl.torravio.wait.util.WaitDialogFragment
import nl.torravio.wait.util.WaitUtil

class SessionWallInfoDialogFragment : WaitDialogFragment() {
    /**
     * Assigned in onCreateView, which runs before onViewCreated reads it; it is null before then.
     */
    private var binding: FragmentSessionWallInfoBinding? = null

    companion object {
        /**
         * The host is passed explicitly so the picker's dismiss listener closes that particular
         * wall.
         */
        fun showGtfsPicker(host: SessionWallInfoDialogFragment) {
            val fragment: WaitDialogFragment = GTFSNearbyPickerDialogFragment()
            // Close the wall as well once the picker is dismissed with an active session
            fragment.setOnDismissListener {
                // The value is nullable, so null is treated like an inactive session.
                if (SessionManager.getInstance().sessionActive.value == true) {
                    host.dismiss()
                }
            }
            EventBus.getDefault().post(ConfirmDialogArgs(dialogFragment = fragment))
        }
    }

    /**
     * Delegates to the companion with this fragment as the host.
     */
    fun showGtfsPicker() = showGtfsPicker(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With attachToRoot false, container only supplies layout params; the fragment attaches
        // the returned root.
        val view = inflater.inflate(R.layout.fragment_session_wall_info, container, false)
        val binding = FragmentSessionWallInfoBinding.bind(view)
        this.binding = binding
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Dismiss the wall, once resumed, whenever the session state changes
        val manager = SessionManager.getInstance()
        manager.sessionEventsView.observe(viewLifecycleOwner) {
            lifecycleScope.launch {
                // withResumed suspends until the fragment is at least RESUMED, so an event that
                // arrives while paused waits; lifecycleScope cancels that wait if the fragment is
                // destroyed first.
                withResumed {
                    lifecycleScope.launch {
                        dismiss()
                    }
                }
            }
        }

        // Every listener receives this fragment; the 2 passed to both dialog listeners is
        // interpreted inside them.
        binding?.whatsAppButton?.setOnClickListener(WhatsAppClickListener(this))
        binding?.contactButton?.setOnClickListener(DialogClickListener(this, 2))
        binding?.locationsButton?.setOnClickListener(LocationsButtonClickListener(this))

        binding?.ovButton?.setOnClickListener(DialogActionListener(this, 2))

        // This runs each time the view is created, so a recreated view logs it again.
        WaitUtil.trackEvent("Session Wall Shown", null)
    }
}
