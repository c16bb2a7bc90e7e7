/*
 * Parcelable route record with a required id, optional short and long names and an optional
 * vehicle type. vehicleType gives a non-null view of the vehicle type for callers.
 */
package nl.torravio.wait.models.gtfs

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class GTFSNearbyRoute(
        @Json(name = "id")
        val id: String,
        @Json(name = "short_name")
        val shortName: String?,
        @Json(name = "long_name")
        val longName: String?,
        @Json(name = "vehicle_type")
        val nullableVehicleType: GTFSVehicleType?
) : Parcelable {
    // Falls back to Tram when no vehicle type is given
    val vehicleType
        get() = nullableVehicleType ?: GTFSVehicleType.Tram
}
