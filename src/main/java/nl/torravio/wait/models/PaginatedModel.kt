/*
 * Holds one page of items as an array, together with its pagination metadata.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.pagination.PaginationMeta

@JsonClass(generateAdapter = true)
class PaginatedModel<T>(
    val data: Array<T>,
    val meta: PaginationMeta
)
