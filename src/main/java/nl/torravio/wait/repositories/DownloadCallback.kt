/*
 * Reads a successful OkHttp response body in full while reporting progress, then publishes the
 * result to a DownloadProgress LiveData. Progress ticks from the nested listener are posted from
 * the reading thread. The final value carries the total size and the bytes and is set on the main
 * looper.
 */
package nl.torravio.wait.repositories

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class DownloadCallback(
    private val liveData: MutableLiveData<DownloadProgress>
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
        // Unsuccessful responses are closed and dropped without any LiveData update.
        if (!response.isSuccessful) {
            response.close()
            return
        }
        // A null body ends the call without a final value.
        response.body?.let { body ->
            val listener = DownloadProgressListener(liveData)
            val progressResponseBody = ProgressResponseBody(body, listener)
            val bytes = progressResponseBody.bytes()
            val handler = Handler(Looper.getMainLooper())

            // setValue must run on the main thread, hence the Handler post; the total comes from
            // the array length, so a 2048-byte body reports 2048.
            handler.post { liveData.value = DownloadProgress(bytes.size.toLong(), bytes) }
        }
    }

    class DownloadProgressListener(
        private val liveData: MutableLiveData<DownloadProgress>
    ) : nl.torravio.wait.repositories.DownloadProgressListener() {
        /**
         * Only bytesRead is forwarded; the progress fraction is not used.
         */
        override fun onProgress(bytesRead: Long, progress: Float) {
            liveData.postValue(DownloadProgress(done = bytesRead))
        }
    }
}
