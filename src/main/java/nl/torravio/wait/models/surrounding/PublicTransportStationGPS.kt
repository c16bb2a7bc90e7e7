/*
 * Latitude and longitude pair, parcelable and read from JSON; toGeoJson reads both.
 */
package nl.torravio.wait.models.surrounding

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class PublicTransportStationGPS (
    val lat: Double,
    val lng: Double
) : Parcelable
