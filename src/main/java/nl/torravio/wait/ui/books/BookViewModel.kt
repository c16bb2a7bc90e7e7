package nl.torravio.wait.ui.books

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.results.BackoffBytesResult
import io.paperdb.Paper
import nl.torravio.wait.models.WaitBannerAd
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.repositories.EpubDownloadCallback
import nl.torravio.wait.repositories.LiteratureRepository
import nl.torravio.wait.util.WaitUtil
import okhttp3.OkHttpClient
import okhttp3.Request

class BookViewModel() : ViewModel() {
    /**
     * The repository comes from LiteratureRepository.getInstance() and is not built here.
     */
    val repository = LiteratureRepository.getInstance()

    /** The spread (page) being read, for the ad shown with it. */
    val spreadId = MutableLiveData(0)

    /** The house ad shown with the book. */
    val bookAd = MutableLiveData<WaitBannerAd>()

    /** Renews the house ad shown with the book of [type] at [spreadId]. */
    fun loadBookAd(type: LiteratureType, spreadId: String) {
        bookAd.value = WaitBannerAd()
    }

    /**
     * Downloads the epub at [url]: progress results while it downloads, then the bytes. A book
     * downloaded before comes from the "epubs" cache the download writes.
     */
    fun downloadEpub(url: String, literatureId: Int): LiveData<BackoffBytesResult> {
        val result = MutableLiveData<BackoffBytesResult>()
        val key = WaitUtil.md5Hex("epub$literatureId")
        val cached = key?.let { Paper.book("epubs").read<ByteArray>(it, null) }
        if (cached != null) {
            result.value = BackoffBytesResult(1f, cached.size.toLong(), cached)
        } else {
            OkHttpClient().newCall(Request.Builder().url(url).build()).enqueue(EpubDownloadCallback(key, result, repository))
        }
        return result
    }
}
