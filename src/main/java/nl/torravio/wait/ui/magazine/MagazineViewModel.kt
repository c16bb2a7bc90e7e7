package nl.torravio.wait.ui.magazine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.net.results.TimedBytesResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.models.PaginatedModel
import nl.torravio.wait.models.literature.LiteraturePage
import nl.torravio.wait.repositories.LiteratureRepository
import okhttp3.OkHttpClient
import okhttp3.Request
import org.joda.time.DateTime
import java.io.ByteArrayOutputStream

/** The pages of one magazine issue, fetched a batch at a time, and what the reader saw of them. */
class MagazineViewModel : ViewModel() {
    val repository: LiteratureRepository = LiteratureRepository.getInstance()

    private val batches = MutableLiveData<HashMap<Int, PaginatedModel<LiteraturePage>>>(hashMapOf())

    /** Every batch delivered so far, in page order of the batches. */
    val magazinePages: LiveData<List<PaginatedModel<LiteraturePage>>> = batches.map { it.toSortedMap().values.toList() }

    /** Pages seen in this reading, counted once each. */
    val viewedPages = ArrayList<LiteraturePage>()

    /** Whether the share suggestion may show: on, as no remote configuration is served to this build. */
    val shareSuggestionEnabled: LiveData<Boolean> = MutableLiveData(true)

    /** The remote settings the share button depends on. */
    val remoteConfig: LiveData<Boolean> = shareSuggestionEnabled

    /** When the current stretch of reading began; restarted when the reader comes back. */
    var readingSince: DateTime = DateTime.now()
        private set

    fun restartTimer() {
        readingSince = DateTime.now()
    }

    /** Fetches batch [page] of the pages; a failed fetch delivers nothing. */
    fun getLiteraturePages(iterationId: Int, page: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val batch = try {
                repository.api.getLiteraturePages(iterationId, page).execute().body()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: return@launch
            withContext(Dispatchers.Main) {
                batches.value?.put(batch.meta.pagination.currentPage, batch)
                batches.value = batches.value
            }
        }
    }
}

/**
 * Downloads a page PDF from [url]: emits the bytes read so far while downloading (in durationMillis,
 * which the page uses for its speed check), then the whole file.
 */
fun LiteratureRepository.getLivePdfStream(url: String): LiveData<TimedBytesResult> = liveData(Dispatchers.IO) {
    try {
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body ?: return@use
            if (!response.isSuccessful) return@use
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(64 * 1024)
            body.byteStream().use { input ->
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    out.write(buffer, 0, read)
                    emit(TimedBytesResult(durationMillis = out.size().toLong()))
                }
            }
            emit(TimedBytesResult(durationMillis = out.size().toLong(), bytes = out.toByteArray()))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
