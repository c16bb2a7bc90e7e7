/*
 * Registration form data. Every field except device_id must be supplied, and device_id falls back
 * to a fixed default string.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterRequest (
        val name: String,
        val email: String,
        val password: String,
        val password_confirmation: String,
        val gender: String,
        val device_id: String = "NIETMEERNODIG"
)
