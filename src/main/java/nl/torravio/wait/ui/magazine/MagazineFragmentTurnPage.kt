/*
 * Asks the repository to turn to the given page and prints any error's code string.
 */
package nl.torravio.wait.ui.magazine

import nl.torravio.wait.managers.ConsumptionManager

suspend fun loadTurnedPage(pageId: Int) {
    val result = ConsumptionManager.getInstance().repository.turnPage(pageId)
    if (result.error != null)
        println(result.error?.errorCodeString)
}
