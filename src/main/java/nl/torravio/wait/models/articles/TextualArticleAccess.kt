/*
 * Marks the article_zip_url JSON field as a parcelable access holder with one string.
 */
package nl.torravio.wait.models.articles

import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class TextualArticleAccess (@param:Json(name = "article_zip_url") val zipUrl: String) : Parcelable
