/*
 * Immutable pair of public and local address strings, compared and hashed by both fields together.
 */
package app.net.info

class IpAddress(val publicIp: String?, val localIp: String) {

  override fun equals(other: Any?): Boolean = when {
    this === other  -> true
    other !is IpAddress -> false
    publicIp != other.publicIp -> false
    localIp != other.localIp -> false
    else -> true
  }
  
  override fun hashCode(): Int {
    // A null publicIp adds 0, so the hash is then just localIp.hashCode().
    var result = publicIp?.hashCode() ?: 0
    result = 31 * result + localIp.hashCode()
    return result
  }

  override fun toString(): String {
    return "Ip(publicIp=$publicIp, localIp=$localIp)"
  }
}
