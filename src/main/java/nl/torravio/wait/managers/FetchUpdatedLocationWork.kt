/*
 * Marks the session started and requests a location update that reaches onChanged.
 */
package nl.torravio.wait.managers

internal suspend fun SessionManager.fetchUpdatedLocationWork() {
    sessionStarted.value = true
    println("Fetching updated location")
    locationClient.requestLocationUpdate(LocationUpdateListener(this))
}
