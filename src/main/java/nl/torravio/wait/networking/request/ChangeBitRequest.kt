/*
 * Moshi-serialized request body with a required fragment_id and an action defaulting to
 * TO_FRAGMENT.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangeBitRequest(
        @Json(name = "fragment_id")
        val fragmentId: Int,
        val action: String = "TO_FRAGMENT"
)
