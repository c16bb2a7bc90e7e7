/*
 * Downloads a ZIP archive with progress and hands it to observers as a ZipStreamPayload wrapping a
 * ZipInputStream. Progress ticks post payloads with null content. The final payload carries a
 * stream over the fully buffered bytes, so observers tell a progress update from the finished
 * download by that null.
 */
package nl.torravio.wait.repositories

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.zip.ZipInputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import app.net.results.ZipStreamPayload

class ZipDownloadCallback(
    private val liveData: MutableLiveData<ZipStreamPayload>
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
        // The response is closed before the failure is passed to onFailure.
        if (!response.isSuccessful) {
            response.close()
            onFailure(call, IOException("Unexpected HTTP status ${response.code}"))
            return
        }
        response.body?.let { body ->
            val listener = ZipProgressListener(liveData)
            val progressResponseBody = ProgressResponseBody(body, listener)
            val bytes = progressResponseBody.bytes()
            // The whole archive is buffered in memory first, so entries are read from the byte
            // array, not the network.
            val content = ZipInputStream(ByteArrayInputStream(bytes))

            val handler = Handler(Looper.getMainLooper())
            // setValue requires the main thread, so the final payload is posted through a
            // main-looper Handler.
            handler.post { liveData.value = ZipStreamPayload(content) }
        }
    }

    class ZipProgressListener(
        private val liveData: MutableLiveData<ZipStreamPayload>
    ) : DownloadProgressListener() {

        /**
         * Neither bytesRead nor progress is forwarded; each tick only signals that the download is
         * still running.
         */
        override fun onProgress(bytesRead: Long, progress: Float) {
            liveData.postValue(ZipStreamPayload(null))
        }
    }
}
