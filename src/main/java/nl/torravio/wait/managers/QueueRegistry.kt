/*
 * Lazily created shared map from string keys to deques of arbitrary items. It is reached through
 * getInstance or the instance property, which Java sees as sharedInstance().
 */
package nl.torravio.wait.managers

import java.util.ArrayDeque
import java.util.HashMap

@Suppress("ClassName")
class QueueRegistry {
    val queues: HashMap<String, ArrayDeque<Any>> = HashMap()

    companion object {
        @Volatile
        private var sharedInstance: QueueRegistry? = null

        // Returns the companion object itself.
        val holder get() = this
        @get:JvmName("sharedInstance")
        val instance: QueueRegistry get() = getInstance()

        fun getInstance(): QueueRegistry = sharedInstance ?: synchronized(this) { sharedInstance ?: QueueRegistry().also { sharedInstance = it } }
    }
}
