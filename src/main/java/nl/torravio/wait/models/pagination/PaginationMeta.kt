/*
 * Wraps a Pagination under the JSON key "pagination" for Moshi.
 */
package nl.torravio.wait.models.pagination

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaginationMeta(
  val pagination: Pagination
)
