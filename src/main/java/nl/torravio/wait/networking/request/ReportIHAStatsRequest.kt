/*
 * Holds a list of integer ids plus a type that defaults to impressum.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportIHAStatsRequest(
    val ids: ArrayList<Int>,
    val type: String = "impressum",
)
