package nl.torravio.wait.repositories

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/** Told how far a download is while its body is read. */
abstract class DownloadProgressListener {
    /** [progress] is the fraction read, 0..1 (-1 when the length is unknown). */
    abstract fun onProgress(bytesRead: Long, progress: Float)
}

/** A response body that reports its reading progress to [listener]. */
class ProgressResponseBody(private val body: ResponseBody, private val listener: DownloadProgressListener) : ResponseBody() {
    private val source: BufferedSource by lazy {
        object : ForwardingSource(body.source()) {
            var total = 0L
            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                if (read != -1L) total += read
                val length = body.contentLength()
                listener.onProgress(total, if (length > 0) total.toFloat() / length else -1f)
                return read
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = body.contentType()
    override fun contentLength() = body.contentLength()
    override fun source() = source

    fun readBytes() = bytes()
}

/** A download's state: bytes read so far, and the bytes once done. */
class DownloadProgress(val done: Long = 0, val bytes: ByteArray? = null)
