/*
 * Request body carrying a token and provider; name, type and platform fall back to defaults when
 * omitted.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.SocialProvider

@JsonClass(generateAdapter = true)
data class PersonalizeSocialRequest(val token: String, val provider: SocialProvider, val name: String? = null, val type: String = "SOCIAL", val platform: String = "ANDROID")
