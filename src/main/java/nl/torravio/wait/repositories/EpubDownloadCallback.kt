/*
 * Downloads an EPUB body with progress, optionally caches the bytes in the Paper book "epubs"
 * under cacheKey, and delivers them as a BackoffBytesResult. Every outcome reaches the same
 * LiveData: progress ticks through postValue, and the final bytes or any failure through a
 * main-looper Handler. HTTP errors are routed through onFailure, so they surface as
 * WaitNetError.UNKNOWN.
 */
package nl.torravio.wait.repositories

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import io.paperdb.Book
import io.paperdb.Paper
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import app.net.results.BackoffBytesResult
import nl.torravio.wait.networking.WaitNetError

class EpubDownloadCallback(
    private val cacheKey: String?,
    private val callback: MutableLiveData<BackoffBytesResult>,
    private val repository: LiteratureRepository
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Handler(Looper.getMainLooper()).post { callback.value = BackoffBytesResult(error = WaitNetError.UNKNOWN) }
    }

    override fun onResponse(call: Call, response: Response) {
        // The response is closed first, then reported like a network failure, so the status code
        // itself is not passed to observers.
        if (!response.isSuccessful) {
            response.close()
            onFailure(call, IOException("Unexpected HTTP status ${response.code}"))
            return
        }
        // A null body posts no final result.
        response.body?.let { body ->
            val listener = EpubProgressListener(callback)
            val progressResponseBody = ProgressResponseBody(body, listener)
            val bytes = progressResponseBody.bytes()

            // With a null cacheKey nothing is written; the write finishes on the calling thread
            // before the bytes are posted, so an observer notified of them can already read them
            // from the cache.
            cacheKey?.let { key ->
                val content: Book = Paper.book("epubs")
                content.write(key, bytes)
            }

            val handler = Handler(Looper.getMainLooper())
            handler.post { callback.value = BackoffBytesResult(bytes = bytes) }
        }
    }

    class EpubProgressListener(
        private val callback: MutableLiveData<BackoffBytesResult>
    ) : DownloadProgressListener() {

        override fun onProgress(bytesRead: Long, progress: Float) {
            // The progress fraction is stored in backoff and the byte count in delayMillis.
            callback.postValue(BackoffBytesResult(backoff = progress, delayMillis = bytesRead))
        }
    }
}
