/*
 * User profile read from JSON, where is_anonymous maps to the anonymous property and all four
 * fields are non-null.
 */
package nl.torravio.wait.models.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaitUserProfile(

    @Json(name = "id")
    val id: Int,

    @Json(name = "name")
    val name: String,

    @Json(name = "email")
    val email: String,

    @Json(name = "is_anonymous")
    val anonymous: Boolean
)
