/*
 * Holds ping statistics, with round-trip times as floats and packet counts as ints, compared and
 * hashed over all six values.
 */
package app.net.info

class PingResult(
  minRtt: Float,
  avgRtt: Float,
  maxRtt: Float,
  transmitted: Int,
  received: Int,
  loss: Int
) {
  /**
   * These have no initializers; the init block at the end assigns all six from the constructor
   * arguments.
   */
  val transmitted: Int
  val received: Int
  val loss: Int
  val minRtt: Float
  val avgRtt: Float
  val maxRtt: Float
  override fun equals(other: Any?): Boolean = when {
    this === other -> true
    other !is PingResult -> false
    transmitted != other.transmitted -> false
    received != other.received -> false
    loss != other.loss -> false
    minRtt.compareTo(other.minRtt) != 0 -> false
    avgRtt.compareTo(other.avgRtt) != 0 -> false
    maxRtt.compareTo(other.maxRtt) != 0 -> false
    else -> true
  }
  
  override fun hashCode(): Int {
    var result: Int
    // Example: transmitted 4, received 3, loss 1 gives 127, then 31*127+1 = 3938 before the three
    // float hashes are folded in.
    result = 31 * transmitted + received
    result = 31 * result + loss
    result = 31 * result + minRtt.hashCode()
    result = 31 * result + avgRtt.hashCode()
    result = 31 * result + maxRtt.hashCode()
    return result
  }
  
  override fun toString(): String {
    return "PingResult(" +
        "transmitted=$transmitted" +
        ", received=$received" +
        ", loss=$loss" +
        ", minRtt=$minRtt" +
        ", avgRtt=$avgRtt" +
        ", maxRtt=$maxRtt)"
  }
  
  init {
    this.transmitted = transmitted
    this.received = received
    this.loss = loss
    this.minRtt = minRtt
    this.avgRtt = avgRtt
    this.maxRtt = maxRtt
  }
}
