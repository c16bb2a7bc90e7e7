/*
 * Holds the signed URL read from the JSON key signed_url.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LiteratureEpub(@param:Json(name = "signed_url") val signedUrl: String)
