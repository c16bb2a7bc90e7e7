/*
 * Stops the user session when the app's task is swiped away. onTaskRemoved launches a coroutine
 * that polls the Paper flag app_dead every 100 ms, then calls SessionManager.stopSession(false)
 * and sets canStop. Meanwhile the calling thread spins in 10 ms steps until canStop is set or the
 * timeout passes, then calls stopSelf.
 */
package nl.torravio.wait.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import io.paperdb.Paper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.torravio.wait.managers.SessionManager
import org.joda.time.DateTime
import org.joda.time.Seconds
import kotlin.math.absoluteValue

class SessionCleanerService: Service() {
    companion object {
        const val INITIAL_STATE = 0
    }
    /**
     * Volatile so the spinning thread sees the write made on the coroutine's Default-dispatcher
     * thread.
     */
    @Volatile private var canStop = false
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        println("Session Cleaner Service Destroyed")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        println("Session Cleaner Service Started")
        // With START_NOT_STICKY, the system does not recreate this service after killing it.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        println("Session Cleaner cleaning...")
        val start = DateTime()
        scope.launch {
            println("Session Cleaner Stopping session")
            // Wait until the app has been marked as dead
            while(Paper.book().read("app_dead", false) == false) {
                delay(100)
            }
            val sessionManager = SessionManager.getInstance()
            sessionManager.stopSession(false)
            println("Session Cleaner stopped session")
            // Locks the service instance, the same monitor the timeout branch uses.
            synchronized(this@SessionCleanerService) {
                this@SessionCleanerService.canStop = true
                println("Session Cleaner can stop")
            }
        }
        // Block until the session is stopped or more than 3 seconds have passed
        while(!canStop) {
            Thread.sleep(10)
            // secondsBetween counts whole seconds, so at 3.9 s it gives 3 and the loop keeps
            // waiting; it exits once 4 s have passed.
            if(Seconds.secondsBetween(start, DateTime()).seconds.absoluteValue > 3) {
                println("Session Cleaner timeout...")
                synchronized(this) {
                    canStop = true
                    println("Session Cleaner can stop")
                }
            }
        }
        println("Session Cleaner stop self")
        this.stopSelf()
    }

}
