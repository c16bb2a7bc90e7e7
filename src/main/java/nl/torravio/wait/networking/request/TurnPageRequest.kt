/*
 * Request body for turning to a page; action defaults to TO_PAGE when it is not supplied.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TurnPageRequest(
    @Json(name = "page_id") val pageId: Int,
    val action: String = "TO_PAGE"
)
