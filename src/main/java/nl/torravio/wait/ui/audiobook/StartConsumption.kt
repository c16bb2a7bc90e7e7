/*
 * Starts consumption for this book via ConsumptionManager, then handles the response on the main
 * dispatcher.
 */
package nl.torravio.wait.ui.audiobook

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.torravio.wait.managers.ConsumptionManager

internal suspend fun AudioBookFragment.startConsumption() {
        val response = ConsumptionManager.getInstance()
            .startAudioBookConsumption(navArgs.literatureItem.id)
        // Set regardless of whether the response holds an error.
        needsConsumptionStart = true
        withContext(Dispatchers.Main) { handleConsumptionResponse(response) }
    }
