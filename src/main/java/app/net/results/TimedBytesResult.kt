/*
 * Pairs downloaded bytes with a duration; bytes become data and error stays null.
 */
package app.net.results

class TimedBytesResult(
  val durationMillis: Long = 0,
  val bytes: ByteArray? = null
) : NetResult<ByteArray>(bytes)
