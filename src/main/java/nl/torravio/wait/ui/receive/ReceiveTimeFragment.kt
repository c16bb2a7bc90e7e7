/*
 * Shows the receive-time screen and claims a reward when the app goes to the background while a
 * reward is pending. The view is inflated and bound in onCreateView, then wired up in
 * onViewCreated. A foreground-state observer checks rewardPending and the view model's throttle.
 * It runs claimReward on the IO dispatcher, with a spinner shown in place of the share button.
 * updateViews recomputes visibility and text from the view model, and runs on every resume and
 * after each claim.
 */
package nl.torravio.wait.ui.receive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import nl.torravio.wait.databinding.FragmentReceiveTimeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.WaitApp
import nl.torravio.wait.ui.actionbar.DismissShareClickListener

class ReceiveTimeFragment : Fragment() {
    private val viewModel: ReceiveTimeViewModel by viewModels()

    /**
     * Set in onCreateView; every access uses safe calls, so nothing happens while it is null.
     */
    private var binding: FragmentReceiveTimeBinding? = null

    /**
     * Read only by the foreground observer, and cleared on resume and after each background event.
     * A claim therefore needs the flag set true and the app backgrounded before the next resume.
     */
    var rewardPending: Boolean = false

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding wraps this same inflated view, so its fields refer to the hierarchy returned
        // here.
        val view = inflater.inflate(R.layout.fragment_receive_time, container, false)
        binding = FragmentReceiveTimeBinding.bind(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // reset pending so the reward is not claimed right after resuming
        rewardPending = false
        updateViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.accountButton?.setOnClickListener(ReceiveAccountClickListener())
        binding?.shareButton?.setOnClickListener(DismissShareClickListener(this, 1))

        // Tied to viewLifecycleOwner, so it stops with the view; only a switch to background with
        // a pending flag does anything.
        WaitApp.foregroundState.observe(viewLifecycleOwner, { is_foreground ->
            if (!is_foreground && rewardPending) {
                if (viewModel.canClaimReward()) {
                    println("CLAIM REWARD!")
                    // hide the share button and show the loading spinner while claiming
                    binding?.shareButton?.visibility = View.GONE
                    binding?.progressBar?.visibility = View.VISIBLE

                    lifecycleScope.launch() {
                        // claimReward runs off the main thread; the nested Main context is needed
                        // because views may only be touched on the main thread.
                        withContext(Dispatchers.IO) {
                            viewModel.claimReward()

                            // switch to the main thread for UI updates
                            withContext(Dispatchers.Main) {
                                // show the share button again and hide the loading spinner
                                binding?.shareButton?.visibility = View.VISIBLE
                                binding?.progressBar?.visibility = View.GONE
                                updateViews()
                            }
                        }
                    }
                } else {
                    // The flag is still cleared below, so a throttled attempt also uses up the
                    // pending reward.
                    println("DID NOT CLAIM REWARD, THROTTLE");
                }
                // the pending reward has been handled
                rewardPending = false
            }
        })
    }

    /**
     * Reminder and form are always opposite: with no access token the reminder is visible and the
     * form is gone, and with a token the reverse.
     */
    fun updateViews() {
        binding?.accountReminder?.let {
            if (viewModel.loginRepository.hasAccessToken()) {
                binding?.accountReminder?.visibility = View.GONE
            } else {
                binding?.accountReminder?.visibility = View.VISIBLE
            }
        }
        binding?.receiveForm?.let {
            if (viewModel.loginRepository.hasAccessToken()) {
                binding?.receiveForm?.visibility = View.VISIBLE
            } else {
                binding?.receiveForm?.visibility = View.GONE
            }
        }

        binding?.formIntro?.let {
            if (viewModel.canClaimReward()) {
                binding?.formIntro?.text = getString(R.string.receive_time_form_intro)
            } else {
                binding?.formIntro?.text = getString(R.string.receive_time_already_claimed)
            }
        }
    }
}
