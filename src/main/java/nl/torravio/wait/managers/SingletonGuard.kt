/*
 * Creates one SingletonGuard on the first initialize call, using double-checked locking on the
 * companion; later calls keep the existing instance.
 */
package nl.torravio.wait.managers

internal class SingletonGuard {

    companion object {
        @Volatile
        var instance: SingletonGuard? = null

        fun initialize() {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = SingletonGuard()
                    }
                }
            }
        }
    }
}
