/*
 * Request body for a regular account with name, email, password, confirmation and gender; type
 * defaults to REGULAR.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalizeRegularRequest(
    val name: String,
    val email: String,
    val password: String,
    val password_confirmation: String,
    val gender: String,
    val type: String = "REGULAR"
)
