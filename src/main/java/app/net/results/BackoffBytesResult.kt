package app.net.results

import nl.torravio.wait.networking.WaitNetError

/**
 * bytes doubles as data; error is set when the download failed.
 */
class BackoffBytesResult(
  val backoff: Float = 0f,
  val delayMillis: Long = 0,
  val bytes: ByteArray? = null,
  error: WaitNetError? = null
) : NetResult<ByteArray>(bytes, error)
