/*
 * Login body; grant_type, client_id and client_secret fall back to their constructor defaults when
 * omitted.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginRequest(
    val username: String,
    val password: String,
    val grant_type: String = "password",
    val client_id: String = "YOUR_CLIENT_ID",
    val client_secret: String = "YOUR_CLIENT_SECRET"
)
