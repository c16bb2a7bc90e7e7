/*
 * Body for a refresh-token grant; only refresh_token is required, and the grant type and client
 * fields take fixed defaults.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefreshAuthRequest(val refresh_token: String,
                              val grant_type: String = "refresh_token",
                              val client_id: String = "YOUR_CLIENT_ID",
                              val client_secret: String = "YOUR_CLIENT_SECRET")
