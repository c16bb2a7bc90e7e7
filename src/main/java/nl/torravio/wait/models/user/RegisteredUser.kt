package nl.torravio.wait.models.user

import com.squareup.moshi.JsonClass

/**
 * A registered user.
 */
@JsonClass(generateAdapter = true)
data class RegisteredUser(

    val id: Int,
    val email: String
)
