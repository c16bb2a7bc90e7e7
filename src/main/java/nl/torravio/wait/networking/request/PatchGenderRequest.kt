/*
 * Request body carrying a single gender string under the key gender.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PatchGenderRequest(
    val gender: String
)
