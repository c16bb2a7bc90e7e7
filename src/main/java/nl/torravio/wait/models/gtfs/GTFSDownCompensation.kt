/*
 * Parcelable record with required text and an optional url, read from the JSON keys down_text and
 * down_compensation_url.
 */
package nl.torravio.wait.models.gtfs

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class GTFSDownCompensation(
        @Json(name = "down_text")
        val text: String,
        @Json(name = "down_compensation_url")
        val url: String?
) : Parcelable
