/*
 * Pairs an array of literature pages with pagination metadata, decoded from JSON by Moshi.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.pagination.PaginationMeta

@JsonClass(generateAdapter = true)
class LiteraturePages(
    val pages: Array<LiteraturePage>,
    val meta: PaginationMeta
)
