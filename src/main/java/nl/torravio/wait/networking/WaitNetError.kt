/*
 * Categories a failed HTTP call is sorted into by WaitNetworking.toNetError.
 */
package nl.torravio.wait.networking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class WaitNetError {
    INVALID_DATA,
    UNAUTHORIZED,
    BAD_REQUEST,
    PAYMENT_REQUIRED,
    UNKNOWN
}
