package nl.torravio.wait.models.articles

import android.os.Parcelable

import kotlin.math.roundToInt
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

import com.idanatz.oneadapter.external.interfaces.Diffable

import nl.torravio.wait.models.literature.LiteratureItemWrapped
import nl.torravio.wait.models.literature.MagazineIterationWrapped

import org.joda.time.DateTime

/**
 * Parcelable and generated-Moshi model. The JSON keys are snake_case while the properties are
 * camelCase; only croppedImageUrl and readTimeSeconds may be absent or null.
 */
@Parcelize
@JsonClass(generateAdapter = true)
class TextualArticle (
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String,
    @Json(name = "image_url") val imageUrl: String,
    @Json(name = "cropped_image_url") val croppedImageUrl: String?,
    @Json(name = "published_at") val publishedAt: DateTime,
    @Json(name = "read_time_estimation_seconds") val readTimeSeconds: Int?,
    @Json(name = "iteration") val iteration: MagazineIterationWrapped,
    @Json(name = "magazine") val magazine: LiteratureItemWrapped
    ): Diffable, Parcelable {
    override val uniqueIdentifier: Long
        get() = id.toLong()

    /**
     * Equality here depends on id, title, images and read time, so a changed title or image on
     * the same article is reported as different content.
     */
    override fun areContentTheSame(other: Any): Boolean {
        return other is TextualArticle && id == other.id && title == other.title &&
            imageUrl == other.imageUrl && croppedImageUrl == other.croppedImageUrl &&
            readTimeSeconds == other.readTimeSeconds
    }

    // Rounded read time in minutes, never less than one
    val readTimeMinutes: Int
    get() {
        // A null read time becomes 0 minutes, which maxOf then lifts to 1. For example, 150
        // seconds becomes 2.5f before rounding.
        val readTimeMinutes = readTimeSeconds?.let { it / 60.0f } ?: 0.0f
        return maxOf(1, readTimeMinutes.roundToInt())
    }
}
