/*
 * Body with a single action field that defaults to PING.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PingRequest(val action: String = "PING")
