/*
 * Body holding one required email string under key email.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class QueryGiftUserRequest(val email: String)
