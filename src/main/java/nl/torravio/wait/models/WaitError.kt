/*
 * Holds an API error as a code string plus messages keyed by locale, derives a fixed Code from
 * that string, and picks the message that best fits the device's first locale. errorCode is
 * computed once at construction, so any unlisted string, including the companion's "UNKNOWN" and
 * "CANCELED", maps to OTHER. netError starts null and is set only through
 * setErrorFromResponseCode, which the two companion instances call with -1 and -2.
 */
package nl.torravio.wait.models

import android.content.Context
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Locale
import nl.torravio.wait.models.WaitError.Code.*
import nl.torravio.wait.networking.WaitNetError
import nl.torravio.wait.networking.WaitNetworking

@JsonClass(generateAdapter = true)
class WaitError(
    @Json(name = "error_code") val errorCodeString: String,
    @Json(name = "message") val localizedMessages: Map<String, String>
) {

  @JsonClass(generateAdapter = false)
  enum class Code {
    VALUE_IS_NULL,
    QR_CODE_VALIDITY_EXPIRED,
    UNAUTHENTICATED,
    USER_DOES_NOT_HAVE_WAIT_SESSION,
    INVALID_SIGNATURE,
    SOCIAL_AUTH_EMAIL_ALREADY_PRESENT,
    PUBLIC_TRANSPORT_UNKNOWN_PROVIDER,
    PING_WAS_NOT_SEND_IN_TIME_WINDOW,
    USER_CANNOT_CONTINUE_TO_READ,
    USER_HAS_ALREADY_ACTIVE_SESSION,
    OTHER
  }

  /**
   * The match is exact and case-sensitive; for example "unauthenticated" in lower case becomes
   * OTHER.
   */
  val errorCode: Code = when (errorCodeString) {
    "VALUE_IS_NULL"                    -> VALUE_IS_NULL
    "PUBLIC_TRANSPORT_UNKNOWN_PROVIDER"-> PUBLIC_TRANSPORT_UNKNOWN_PROVIDER
    "USER_HAS_ALREADY_ACTIVE_SESSION"  -> USER_HAS_ALREADY_ACTIVE_SESSION
    "USER_CANNOT_CONTINUE_TO_READ"     -> USER_CANNOT_CONTINUE_TO_READ
    "SOCIAL_AUTH_EMAIL_ALREADY_PRESENT"-> SOCIAL_AUTH_EMAIL_ALREADY_PRESENT
    "UNAUTHENTICATED"                  -> UNAUTHENTICATED
    "PING_WAS_NOT_SEND_IN_TIME_WINDOW" -> PING_WAS_NOT_SEND_IN_TIME_WINDOW
    "QR_CODE_VALIDITY_EXPIRED"         -> QR_CODE_VALIDITY_EXPIRED
    "USER_DOES_NOT_HAVE_WAIT_SESSION"  -> USER_DOES_NOT_HAVE_WAIT_SESSION
    "INVALID_SIGNATURE"                -> INVALID_SIGNATURE
    else -> OTHER
  }

  /**
   * Not among the constructor's JSON fields, so it stays null after parsing until
   * setErrorFromResponseCode runs.
   */
  var netError: WaitNetError? = null

  /**
   * Lookup order is the exact locale string such as "nl_NL", then any key whose part before "_"
   * equals the locale's language, then the "default" key. The result is null if none match or if
   * the configuration reports no locales.
   */
  fun getLocalizedMessage(context: Context): String? {
    var message: String? = null
    val locales: LocaleListCompat =
        ConfigurationCompat.getLocales(context.resources.configuration)

    if (!locales.isEmpty) {
      val locale: Locale? = locales[0]
      val localeCode = "$locale"

      if (localizedMessages.containsKey(localeCode)) {
        message = localizedMessages[localeCode]
      }

      // Fall back to any message whose language part matches the locale's language
      if (message == null) {
        // When several keys share a language, such as "nl_BE" and "nl_NL", the map's iteration
        // order decides which one wins.
        for (entry in localizedMessages.entries) {
          if ((entry.key.split("_").firstOrNull() ?: "") == locale?.language) {
            message = entry.value
            break
          }
        }
      }

      if (message == null && localizedMessages.containsKey("default")) {
        message = localizedMessages["default"]
      }
    }

    return message
  }

  fun setErrorFromResponseCode(errorCode: Int) {
    netError = WaitNetworking.toNetError(errorCode)
  }

  companion object {
    val UNKNOWN = WaitError("UNKNOWN", emptyMap()).also {
      it.setErrorFromResponseCode(-1) }

    val CANCELED = WaitError("CANCELED", emptyMap()).also {
      it.setErrorFromResponseCode(-2) }
  }

}
