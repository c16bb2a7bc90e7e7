/*
 * Shows a countdown and progress bar for the current WaitQRSession, and hides its own view when
 * there is no such session or the time runs out. refreshTimer rebuilds the CountDownTimer from the
 * session's remaining minutes. This happens on view creation, on every resume and on each change
 * of SessionManager's sessionActive while resumed. Pausing or destroying the view cancels the
 * timer, and the binding lives only from onCreateView to onDestroyView.
 */
package nl.torravio.wait.ui.sessions.timer

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import nl.torravio.wait.databinding.FragmentSessionTimerBinding
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.WaitQRSession
import nl.torravio.wait.util.WaitUtil

class SessionTimerFragment : Fragment() {
    /**
     * Null outside the view's lifetime, so the safe calls in tick callbacks become no-ops after
     * onDestroyView.
     */
    private var binding: FragmentSessionTimerBinding? = null
    /**
     * Each new timer is created only after the previous one is cancelled, so two never update the
     * view at once.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_session_timer, container, false)
        val binding = FragmentSessionTimerBinding.bind(view)
        this.binding = binding
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Recreates the timer cancelled in onPause, starting again from the session's current
        // remaining time.
        refreshTimer()
    }

    override fun onPause() {
        timer?.cancel()
        timer = null
        super.onPause()
    }

    override fun onDestroyView() {
        timer?.cancel()
        timer = null
        binding = null
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshTimer()
        val sharedViewModel = SessionManager.getInstance().sessionActive
        sharedViewModel.observe(viewLifecycleOwner) {
            // withResumed holds back session changes that arrive while paused until the fragment
            // resumes again.
            lifecycleScope.launch {
                lifecycle.withResumed {
                    lifecycleScope.launch {
                        refreshTimer()
                    }
                }
            }
        }
    }

    fun refreshTimer() {
        val session = SessionManager.getInstance().session
        if (session is WaitQRSession) {
            val minutesLeft = session.getMinutesLeftRT()
            timer?.cancel()
            // The duration is minutes times 60000 ms with one tick per second, so 5 minutes gives
            // 300000 ms. A zero length finishes at once and hides the view.
            timer = object : CountDownTimer(minutesLeft * 60000L, 1000) {
                override fun onFinish() {
                    view?.visibility = View.GONE
                }

                override fun onTick(msUntilFinished: Long) {
                    val context = context ?: return
                    // Integer division truncates, so 119000 ms shows as 1 minute.
                    val timeLeft = WaitUtil.getTimeLeftString(context, msUntilFinished / 1000 / 60, false)
                    binding?.timerText?.text = String.format(context.getString(R.string.session_timer_text), timeLeft)

                    val totalSeconds = (session.sessionLifetimeInMinutes * 60L).toDouble()
                    val secondsLeft = msUntilFinished / 1000.0

                    // Maps the remaining share of the full lifetime onto 0–1000. For a 10-minute
                    // lifetime (600 s) with 300 s left, that gives 500.
                    binding?.progressBar?.progress = ((1000.0 / totalSeconds) * secondsLeft).toInt()
                }
            }.start()
            view?.visibility = View.VISIBLE
        } else {
            // With no QR session, the countdown stops and the view stays hidden.
            timer?.cancel()
            view?.visibility = View.GONE
        }
    }
}
