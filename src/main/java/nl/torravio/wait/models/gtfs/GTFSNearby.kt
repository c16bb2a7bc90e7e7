/*
 * Base for nearby items: distance defaults to 0 and vehicle type to Unknown unless a subclass
 * overrides them.
 */
package nl.torravio.wait.models.gtfs

import com.idanatz.oneadapter.external.interfaces.Diffable

open class GTFSNearby : Diffable {
    open val distance: Float
        get() = 0F
    open val vehicleType: GTFSVehicleType
        get() = GTFSVehicleType.Unknown
    override fun areContentTheSame(other: Any): Boolean {
        TODO("Not yet implemented")
    }

    override val uniqueIdentifier: Long
        get() = TODO("Not yet implemented")
}
