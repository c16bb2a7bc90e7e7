/*
 * Sets sessionActive to false, skipping the write when it already holds false.
 */
package nl.torravio.wait.managers

internal fun SessionManager.clearSessionActiveWork() {
    if (sessionActive.value != false) {
        sessionActive.value = false
    }
}
