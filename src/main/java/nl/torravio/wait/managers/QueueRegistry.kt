package nl.torravio.wait.managers

import java.util.ArrayDeque
import java.util.HashMap

@Suppress("ClassName")
class QueueRegistry {
    /**
     * A plain HashMap, so callers on several threads must lock it themselves.
     */
    val queues: HashMap<String, ArrayDeque<Any>> = HashMap()

    companion object {
        @Volatile
        private var instance: QueueRegistry? = null

        // The second check inside the lock stops racing threads from creating two registries.
        fun getInstance(): QueueRegistry = instance ?: synchronized(this) { instance ?: QueueRegistry().also { instance = it } }
    }
}
