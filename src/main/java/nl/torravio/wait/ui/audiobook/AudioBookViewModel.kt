/*
 * Exposes repository calls for the audiobook screen as LiveData. Each uses the liveData coroutine
 * builder, so the request runs once the returned LiveData gets an active observer.
 */
package nl.torravio.wait.ui.audiobook

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.net.results.NetResult
import nl.torravio.wait.models.literature.AudioBookBit
import nl.torravio.wait.models.literature.AudioBookBitUrl
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.repositories.ConsumptionRepository
import nl.torravio.wait.repositories.LiteratureRepository
import okhttp3.ResponseBody

class AudioBookViewModel : ViewModel() {
    val literatureRepository: LiteratureRepository = LiteratureRepository.getInstance()
    val consumptionRepository = ConsumptionRepository.getInstance()

    fun getAudioBookBitUrl(audioBookBit: AudioBookBit): LiveData<AudioBookBitUrl> = liveData {
        // Emits only when the result carries data. On a failed request nothing is emitted, so
        // observers never receive a value.
        literatureRepository.getAudioBookBitUrl(audioBookBit).data?.let { emit(it) }
    }

    fun getAudioBookBits(literatureItem: LiteratureItem): LiveData<List<AudioBookBit>> = liveData {
        literatureRepository.getAudioBookBits(literatureItem.id).data?.let { emit(it) }
    }

    /**
     * Unlike the two getters, the whole NetResult is emitted, so the caller can see failures
     * itself.
     */
    fun turnBit(bit: AudioBookBit): LiveData<NetResult<ResponseBody>> = liveData {
        emit(consumptionRepository.turnAudioFragment(bit))
    }

}
