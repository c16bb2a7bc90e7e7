/*
 * Shows the nearby picker in a non-draggable dialog. It closes itself when a GTFS stop, GTFS
 * vehicle or QR session becomes active, or when a GTFSDownCompensationEvent arrives on the
 * EventBus. The close and refresh buttons are wired to action-bar listeners. The bus subscription
 * lasts only from onStart to onStop. RefreshingObserver re-enables and retints the refresh button
 * once loading stops, then detaches itself from the loading LiveData.
 */
package nl.torravio.wait.ui.gtfs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat.getColor
import androidx.lifecycle.Observer
import nl.torravio.wait.databinding.NearbyPickerBinding
import app.state.GTFSDownCompensationEvent
import nl.torravio.wait.R
import nl.torravio.wait.managers.GTFSManager
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.WaitGTFSStopSession
import nl.torravio.wait.models.WaitGTFSVehicleSession
import nl.torravio.wait.models.WaitQRSession
import nl.torravio.wait.ui.actionbar.DialogActionClickListener
import nl.torravio.wait.ui.actionbar.NearbyPickerClickListener
import nl.torravio.wait.util.WaitDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Dialog that hosts the nearby GTFS picker.
 */
@Suppress("unused")
class GTFSNearbyPickerDialogFragment() :
    WaitDialogFragment() {

    /**
     * Null until onCreateView.
     */
    var binding: NearbyPickerBinding? = null

    override fun draggable(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = NearbyPickerBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun shouldInsetViewSystemOffset(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Seeds the flag from the current session state so that a session already active when the
        // dialog opens does not close it at once.
        dismissHandled = SessionManager.getInstance().sessionActive.value == true
        val sessionLiveData = SessionManager.getInstance().sessionActive
        sessionLiveData.observe(viewLifecycleOwner) {
            // LiveData replays the current value on observe, so when the seed is true that first
            // delivery is skipped. The flag is then reset to false, so any later true value with a
            // matching session type dismisses the dialog.
            if (it && !dismissHandled) {
                if (SessionManager.getInstance().session is WaitGTFSStopSession ||
                    SessionManager.getInstance().session is WaitGTFSVehicleSession ||
                    SessionManager.getInstance().session is WaitQRSession
                ) {
                    dismissHandled = true
                    dismiss()
                    this.dismiss()
                }
            }
            dismissHandled = false
        }

        binding?.closeButton?.setOnClickListener(DialogActionClickListener(this, DialogActionClickListener.EXIT_ACTION))

        binding?.refreshButton?.setOnClickListener(NearbyPickerClickListener(this, 1))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGTFSDownCompensationStarted(event: GTFSDownCompensationEvent) {
        // Runs on the main thread, as set by the subscription's thread mode.
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Register this class in the event bus.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Paired with onStart so no events reach a stopped dialog.
        EventBus.getDefault().unregister(this)
    }

    class RefreshingObserver(private val fragment: GTFSNearbyPickerDialogFragment) :
        Observer<Boolean?> {
        override fun onChanged(isLoading: Boolean?) {
            // A null value is treated as not loading, the same as false.
            if (isLoading != true) {
                // Removes itself, so it acts only the first time loading ends after it is added.
                GTFSManager.getInstance().loadingLiveData
                    .removeObserver(this)
                fragment.binding?.refreshButton?.isEnabled = true
                fragment.binding?.refreshButton?.setColorFilter(
                    getColor(
                        fragment.requireContext(),
                        R.color.colorPrimaryText
                    )
                )
            }
        }
    }

    /**
     * Read and reset by the session observer in onViewCreated.
     */
    private var dismissHandled: Boolean = false
}
