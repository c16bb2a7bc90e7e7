/*
 * Declares only a private, volatile companion slot for a RepositoryHolder.
 */
package nl.torravio.wait.repositories

class RepositoryHolder {
    companion object {
        @Volatile private var instance: RepositoryHolder? = null
    }
}
