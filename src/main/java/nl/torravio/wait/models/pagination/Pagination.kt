/*
 * Holds paging counts read from JSON, with snake_case keys mapped by @Json; placeHolder returns an
 * instance with every field set to -1.
 */
package nl.torravio.wait.models.pagination

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Pagination(
  var total: Int,
  var count: Int,
  @Json(name = "per_page") var perPage: Int,
  @Json(name = "current_page") var currentPage: Int,
  @Json(name = "total_pages") var totalPages: Int
) {
  companion object {
    fun placeHolder(): Pagination {
      return Pagination(
        -1,
        -1,
        -1,
        -1,
        -1
      )
    }
  }
}
