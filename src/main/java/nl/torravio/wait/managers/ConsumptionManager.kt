/*
 * Keeps one process-wide record of what is being consumed (magazine iteration, ebook or
 * audiobook), asks the repository to start and stop it, and keeps it alive with a ping every 100
 * seconds. Each start or recover call runs between waitQueueStart and waitQueueEnd, which pass a
 * token through an unbuffered channel, and each of these calls first runs stopConsumption to clear
 * the record and both timers. A ping error of PING_WAS_NOT_SEND_IN_TIME_WINDOW replays the current
 * record through recoverConsumption. updateDeadline fetches the user's time and arms a one-shot
 * timer that sets deadlineReached to true on the main thread.
 */
package nl.torravio.wait.managers

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import io.paperdb.Paper
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.models.WaitConsumption
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.models.WaitTime
import nl.torravio.wait.networking.WaitNetError
import nl.torravio.wait.repositories.ConsumptionRepository
import nl.torravio.wait.util.WaitUtil
import okhttp3.ResponseBody
import org.joda.time.DateTime
import org.joda.time.Seconds
import app.net.results.NetResult

class ConsumptionManager {
    companion object {
        @Volatile
        private var instance: ConsumptionManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second check
         * inside synchronized stops two threads from each creating an instance.
         */
        fun getInstance(): ConsumptionManager = instance ?: synchronized(this) {
            instance ?: ConsumptionManager().also { instance = it }
        }
    }

    val hasConsumption: Boolean
        get() = consumption != null

    private var consumption: WaitConsumption? = null
    /**
     * Set only by non-null setConsumption calls and never cleared by stopConsumption, so
     * recoverConsumption(true) can restart after a stop.
     */
    private var lastConsumption: WaitConsumption? = null
    var pingTimer: Timer? = null
    private var deadlineTimer: Timer? = null
    val repository: ConsumptionRepository = ConsumptionRepository.getInstance()

    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Rendezvous channel: send suspends until a matching receive, so it carries a turn token
     * between waitQueueEnd and the next waitQueueStart.
     */
    val queueChannel: Channel<Long> = Channel()
    val queueCount = AtomicLong()
    val deadlineReached = MutableLiveData<Boolean>()

    suspend fun recoverConsumption(useLastConsumption: Boolean): NetResult<ResponseBody> {
        var result = NetResult<ResponseBody>(null, WaitNetError.UNKNOWN)

        try {
            waitQueueStart()

            // Read before stopConsumption runs, because that call sets consumption to null.
            val consumptionToRecover = if (useLastConsumption) {
                lastConsumption
            } else {
                consumption
            }

            stopConsumption()

            // A null record or any other subtype takes the else branch, so no start request is
            // sent.
            result = when (consumptionToRecover) {
                is WaitConsumption.Magazine -> {
                    repository.startConsumption(consumptionToRecover.iterationId)
                }
                is WaitConsumption.Book -> {
                    repository.startEpubConsumption(consumptionToRecover.literatureItemId)
                }
                is WaitConsumption.Audiobook -> {
                    repository.startAudioBookConsumption(consumptionToRecover.literatureItemId)
                }
                else -> {
                    NetResult<ResponseBody>()
                }
            }

            if (result.data != null || result.error != null) {
                println("CONSUMPTION RESTARTED")
                // Assigned directly rather than through setConsumption, so the usage counter and
                // lastConsumption stay unchanged.
                consumption = consumptionToRecover?.copy()

                updateDeadlineHeadless()
                startPing()
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so coroutine cancellation propagates; other exceptions are
            // logged and leave result as UNKNOWN.
            if (e is CancellationException) throw e
            println("CONSUMPTION RECOVERY ERROR: ${e.stackTraceToString()}")
        } finally {
            waitQueueEnd()
        }

        return result
    }

    /**
     * Fire-and-forget: launched on the main scope, with the network work moved to IO, and it
     * replays lastConsumption.
     */
    fun recoverConsumptionHeadless() {
        scope.launch {
            withContext(Dispatchers.IO) {
                recoverConsumption(true)
            }
        }
    }

    fun stopConsumptionHeadless() {
        scope.launch {
            withContext(Dispatchers.IO) {
                stopConsumption()
            }
        }
    }

    suspend fun startEpubConsumption(bookId: Int): NetResult<ResponseBody> {
        var result = NetResult<ResponseBody>(null, WaitNetError.UNKNOWN)

        try {
            waitQueueStart()

            stopConsumption()

            // The record is set before the request, so if the request throws, the record stays set
            // but startPing is skipped. Each setConsumption call adds one to the usage counter, so
            // a successful start raises it by two, e.g. from 3 to 5.
            setConsumption(WaitConsumption.Book(bookId))
            result = repository.startEpubConsumption(bookId)

            println("CONSUMPTION STARTED")
            setConsumption(WaitConsumption.Book(bookId))

            startPing()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            println("CONSUMPTION START ERROR: ${e.stackTraceToString()}")
        } finally {
            // This always releases the queue. Any other exception is logged, leaving result as
            // UNKNOWN.
            waitQueueEnd()
        }

        return result
    }

    /**
     * Same sequence as startEpubConsumption, with an Audiobook record and the audiobook request.
     */
    suspend fun startAudioBookConsumption(bookId: Int): NetResult<ResponseBody> {
        var result = NetResult<ResponseBody>(null, WaitNetError.UNKNOWN)

        try {
            waitQueueStart()

            stopConsumption()

            setConsumption(WaitConsumption.Audiobook(bookId))
            result = repository.startAudioBookConsumption(bookId)

            println("CONSUMPTION STARTED")
            setConsumption(WaitConsumption.Audiobook(bookId))

            startPing()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            println("CONSUMPTION START ERROR: ${e.stackTraceToString()}")
        } finally {
            waitQueueEnd()
        }

        return result
    }

    /**
     * Same sequence as startEpubConsumption, with a Magazine record keyed by iterationId.
     */
    suspend fun startConsumption(iterationId: Int): NetResult<ResponseBody> {
        var result = NetResult<ResponseBody>(null, WaitNetError.UNKNOWN)

        try {
            waitQueueStart()

            stopConsumption()

            setConsumption(WaitConsumption.Magazine(iterationId))
            result = repository.startConsumption(iterationId)

            println("CONSUMPTION STARTED")
            setConsumption(WaitConsumption.Magazine(iterationId))

            startPing()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            println("CONSUMPTION START ERROR: ${e.stackTraceToString()}")
        } finally {
            waitQueueEnd()
        }

        return result
    }

    fun setConsumption(consumption: WaitConsumption?) {
        this.consumption = consumption
        if (consumption != null) {
            // Reads with a default of 0, and the elvis also covers a stored null, so the first use
            // writes 1.
            Paper.book().write("in_app_review_usage_count", (Paper.book().read("in_app_review_usage_count", 0) ?: 0) + 1)
            lastConsumption = consumption
        }
    }

    /**
     * The record and timers are cleared whatever the stop request returns. Start and recover call
     * this inside the queue, while stopConsumptionHeadless calls it directly.
     */
    suspend fun stopConsumption(): NetResult<ResponseBody> {
        val result = repository.stopConsumption()

        setConsumption(null)

        // A cancelled java.util.Timer cannot schedule again, so the field is nulled and later code
        // creates a fresh Timer. purge drops the cancelled tasks from its queue.
        deadlineTimer?.cancel()
        deadlineTimer?.purge()
        deadlineTimer = null

        println("CONSUMPTION STOPPED")

        println("STOP PING")
        pingTimer?.cancel()
        pingTimer?.purge()
        pingTimer = null

        return result
    }

    fun startPing() {
        println("START PING")
        pingTimer?.cancel()
        pingTimer?.purge()

        pingTimer = Timer()
        // The task runs on the Timer thread and hops to the main looper to launch on the scope,
        // and ping itself runs on IO. The first run comes after 100,000 ms, then one every 100,000
        // ms at a fixed rate.
        pingTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                Handler(Looper.getMainLooper()).post {
                    scope.launch {
                        withContext(Dispatchers.IO) {
                            ping()
                        }
                    }
                }
            }
        }, 100_000, 100_000)
    }

    private suspend fun ping() {
        println("PING!")
        val pingResult = repository.ping()
        // Only this error code triggers recovery; any other result, including other errors, is
        // logged as success.
        if (pingResult.error?.errorCode == WaitError.Code.PING_WAS_NOT_SEND_IN_TIME_WINDOW) {
            println("PING FAILED! RECOVERING...")
            recoverConsumption(false)
        } else {
            println("PING SUCCESS!")
        }
    }

    suspend fun updateDeadline(): WaitTime? {
        var userTime: WaitTime? = null

        withContext(Dispatchers.IO) {
            userTime = repository.getUserTime().data

            // With no user time, the deadline is now, which gives 0 seconds, so no timer is armed.
            val deadline = userTime?.getDeadline() ?: DateTime()

            val seconds: Long = if (WaitUtil.isTabletSurroundingSet()) {
                Int.MAX_VALUE.toLong()
            } else {
                try {
                    // Example: a deadline 90 s ahead gives 90, and the timer fires after 90,000
                    // ms. An int overflow in Seconds falls back to Int.MAX_VALUE, and the Long
                    // multiplication below holds that times 1000.
                    Seconds.secondsBetween(DateTime(), deadline).seconds.toLong()
                } catch (e: ArithmeticException) {
                    Int.MAX_VALUE.toLong()
                }
            }

            deadlineTimer?.cancel()
            deadlineTimer?.purge()
            deadlineTimer = null

            println("Seconds left: $seconds")
            // While time is left, start a timer that fires once the deadline has passed
            if (seconds > 0) {
                // LiveData.value may only be set on the main thread, hence the switch. A past
                // deadline gives a negative count and leaves deadlineReached unchanged.
                withContext(Dispatchers.Main) {
                    deadlineReached.value = false
                    deadlineTimer = Timer()
                    deadlineTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            Handler(Looper.getMainLooper()).post {
                                deadlineReached.value = true
                            }
                        }
                    }, seconds * 1000)
                }
            }
        }

        return userTime
    }

    fun updateDeadlineHeadless() {
        scope.launch {
            updateDeadline()
        }
    }

    /**
     * The count is only ever incremented, so only the first call ever skips the receive. Every
     * later call suspends until some waitQueueEnd send delivers, and the received value is
     * discarded.
     */
    suspend fun waitQueueStart(): Long {
        println("QUEUE CONSUMPTION START: ${Throwable().stackTraceToString()}")
        if (queueCount.get() > 0) {
            queueChannel.receive()
        }
        println("QUEUE CONSUMPTION STARTED")
        return queueCount.incrementAndGet()
    }

    /**
     * The send is launched because a rendezvous send suspends until the next waitQueueStart
     * receives, so this function returns at once.
     */
    fun waitQueueEnd() {
        println("QUEUE CONSUMPTION END: ${Throwable().stackTraceToString()}")
        scope.launch {
            queueChannel.send(queueCount.get())
        }
        println("QUEUE END STOP")
    }

}
