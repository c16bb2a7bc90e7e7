/*
 * Value object for connection state, wifi use and telephony type, with equality and hash over all
 * three fields.
 */
package app.net.info

/**
 * Constructor order is telephonyType, connected, wifi; the property and toString order differ.
 */
class NetworkInfoResult(
  telephonyType: Int,
  connected: Boolean,
  wifi: Boolean
) {
  
  val connected: Boolean = connected
  val wifi: Boolean = wifi
  
  val telephonyType: Int = telephonyType
  
  override fun equals(other: Any?): Boolean = when {
    this === other -> true
    other !is NetworkInfoResult -> false
    connected != other.connected -> false
    wifi != other.wifi -> false
    telephonyType != other.telephonyType -> false
    else -> true
  }
  
  /**
   * Example: connected true, wifi false, telephonyType 13 gives 1, then 31, then 31*31+13 = 974.
   */
  override fun hashCode(): Int {
    var result = if (connected) 1 else 0
    result = 31 * result + (if (wifi) 1 else 0)
    result = 31 * result + telephonyType
    return result
  }
  
  /**
   * The labels isConnected and isWifi differ from the property names.
   */
  override fun toString(): String {
    return "NetworkInfoResult(isConnected=$connected" +
        ", isWifi=$wifi" +
        ", telephonyType=$telephonyType)"
  }
  
}
