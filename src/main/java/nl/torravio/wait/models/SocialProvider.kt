/*
 * Enumerates three social providers, each constant carrying a string value identical to its name.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class SocialProvider(val value: String) {
    APPLE("APPLE"),
    FACEBOOK("FACEBOOK"),
    GOOGLE("GOOGLE"),
}
