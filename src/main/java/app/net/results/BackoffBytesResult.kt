package app.net.results

/**
 * bytes doubles as data; error stays null because none is passed on.
 */
class BackoffBytesResult(
  val backoff: Float = 0f,
  val delayMillis: Long = 0,
  val bytes: ByteArray? = null
) : NetResult<ByteArray>(bytes)
