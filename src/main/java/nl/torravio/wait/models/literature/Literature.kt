/*
 * Holds one page of literature items, read from the JSON key data, together with its pagination
 * metadata.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import nl.torravio.wait.models.pagination.PaginationMeta

@JsonClass(generateAdapter = true)
class Literature(
    @param:Json(name = "data") var literatures: Array<LiteratureItem> ,
    var meta: PaginationMeta
)
