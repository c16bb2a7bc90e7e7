/*
 * Holds a token and a SocialProvider, plus an optional name that defaults to null and a platform
 * that defaults to ANDROID.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.SocialProvider

@JsonClass(generateAdapter = true)
data class SocialLoginRequest(
    val token: String,
    val provider: SocialProvider,
    val name: String? = null,
    val platform: String = "ANDROID",
)
