package nl.torravio.wait.managers

import android.os.Handler
import android.os.Looper
import java.util.TimerTask

class LingerTimeoutTask(private val manager: SessionManager) : TimerTask() {

    override fun run() {
        println("SESSION LINGER TIMEOUT")
        // Ends the linger window that verifyLocationWork opened.
        manager.recentlyStopped = false

        // run() is on the Timer thread, so follow-up work goes to the main thread.
        // The linger window is over: the session that was kept now stops.
        Handler(Looper.getMainLooper()).post { manager.stopSessionHeadless() }
    }
}
