/*
 * Keeps one shared ConfigRepository, created on the first getInstance call under double-checked
 * locking.
 */
package nl.torravio.wait.repositories

class ConfigRepository : BaseRepository() {

    companion object {
        @Volatile private var instance: ConfigRepository? = null

        fun getInstance() = instance ?: synchronized(this) {
            instance ?: ConfigRepository().also { instance = it }
        }
    }

}
