/*
 * Maps vehicle types to and from integer codes. A code with no constant, such as 9 or 99, becomes
 * Unknown instead of failing.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

object GTFSVehicleTypeAdapter {
    @FromJson
    fun fromJson(value: Int): GTFSVehicleType {
        for (vehicle in GTFSVehicleType.values()) {
            if (vehicle.value == value) {
                return vehicle
            }
        }
        return GTFSVehicleType.Unknown
    }

    @ToJson
    fun toJson(value: GTFSVehicleType): Int = value.value
}
