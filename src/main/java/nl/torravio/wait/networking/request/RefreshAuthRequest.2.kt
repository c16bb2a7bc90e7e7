package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

/**
 * Property names are the JSON keys unchanged; the three defaults apply whenever a key is absent.
 */
@JsonClass(generateAdapter = true)
data class RefreshAuthRequest (
        val refresh_token: String,
        val grant_type: String = "refresh_token",
        val client_id: String = "YOUR_CLIENT_ID",
        val client_secret: String = "YOUR_CLIENT_SECRET"
)
