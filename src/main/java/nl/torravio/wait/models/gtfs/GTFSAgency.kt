/*
 * Parcelable agency record with a required id, name and url, each read from the JSON key of the
 * same name.
 */
package nl.torravio.wait.models.gtfs

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class GTFSAgency(
        @Json(name = "id")
        val id: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "url")
        val url: String
) : Parcelable
