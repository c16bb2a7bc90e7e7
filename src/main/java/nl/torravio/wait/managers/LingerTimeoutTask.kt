package nl.torravio.wait.managers

import android.os.Handler
import android.os.Looper
import com.airbnb.lottie.i0_2
import java.util.TimerTask

class LingerTimeoutTask(private val manager: SessionManager) : TimerTask() {

    override fun run() {
        println("SESSION LINGER TIMEOUT")
        // Ends the linger window that verifyLocationWork opened.
        manager.recentlyStopped = false

        // run() is on the Timer thread, so follow-up work goes to the main thread.
        Handler(Looper.getMainLooper()).post(i0_2(manager, 2))
    }
}
