/*
 * Body holding one required qr_code string, also its JSON key.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QRSessionRequest(val qr_code: String)
