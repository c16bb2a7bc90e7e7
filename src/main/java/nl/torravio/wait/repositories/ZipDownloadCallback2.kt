/*
 * Handles an OkHttp download of a zip archive by reading the whole body into memory and publishing
 * it through a LiveData as a ZipInputStream. The body is wrapped in ProgressResponseBody with a
 * listener that posts ZipStreamResult(null) on progress, and the final result carries the stream.
 */
package nl.torravio.wait.repositories

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.net.results.ZipStreamResult
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.zip.ZipInputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ZipDownloadCallback2(private val liveData: MutableLiveData<ZipStreamResult>) : Callback {

    override fun onFailure(call: Call, e: IOException) {

    }

    override fun onResponse(call: Call, response: Response) {
        // A response without a body, or with an error status, posts nothing to the LiveData.
        if (!response.isSuccessful) {
            response.close()
            return
        }
        response.body?.let { body ->
            val listener = ProgressListener(liveData = liveData)
            // readBytes loads the full archive into a byte array before unzipping, so memory use
            // grows with the file size.
            val buffer = ProgressResponseBody(body, listener).readBytes()
            val inputStream = ByteArrayInputStream(buffer)
            val stream = ZipInputStream(inputStream)
            Handler(Looper.getMainLooper()).post {
                liveData.postValue(ZipStreamResult(stream))
            }
        }
    }

    private class ProgressListener(private val liveData: MutableLiveData<ZipStreamResult>) : DownloadProgressListener() {

        override fun onProgress(bytesRead: Long, progress: Float) {
            // Observers receive a null stream for each progress update and a non-null one once the
            // download is done.
            liveData.postValue(ZipStreamResult(null))
        }

    }

}
