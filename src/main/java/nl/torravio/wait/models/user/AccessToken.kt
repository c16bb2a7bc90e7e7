package nl.torravio.wait.models.user

import com.auth0.android.jwt.JWT
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessToken(

    @Json(name = "access_token")
    val accessToken: String,

    @Json(name = "refresh_token")
        val refreshToken: String,

    @Json(name = "new_user")
    val newUser: Boolean?
) {

    // Tokens whose refresh token is not 64 characters long count as valid.
    fun hasValidRefreshToken(): Boolean = refreshToken.length != 64

    /**
     * Kept out of the constructor, so copy(), equals and the generated toString never carry the
     * parsed JWT.
     */
    @Transient
    private var cachedJwt: JWT? = null

    // Parsed lazily; stays null when the access token cannot be decoded.
    @get:JvmName("getJWT")
    val jwt: JWT?
        get() {
            // A failed decode leaves the cache null, so every later read tries again and prints
            // the trace again.
            if (cachedJwt == null) {
                try {
                    cachedJwt = JWT(accessToken)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return cachedJwt
        }

    /**
     * Null when the token does not decode, has no subject, or the subject is not an integer; a
     * subject of "abc" gives null.
     */
    val userID: Int?
        get() = jwt?.subject?.toIntOrNull()

    // Only the two tokens take part in equality; newUser is ignored here.
    override fun equals(other: Any?): Boolean {
        val token = other as? AccessToken
        return token != null && accessToken == token.accessToken && refreshToken == token.refreshToken
    }

    override fun hashCode(): Int = 31 * accessToken.hashCode() + refreshToken.hashCode()
}
