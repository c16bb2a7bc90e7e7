/*
 * Posts true to sessionLostLiveData when any nearby surroundings exist, and false otherwise.
 */
package nl.torravio.wait.managers

import nl.torravio.wait.models.surrounding.NearbySurroundings

internal fun SessionManager.updateSessionLost(surroundings: NearbySurroundings) {
    sessionLostLiveData.value = surroundings.isNotEmpty()
}
