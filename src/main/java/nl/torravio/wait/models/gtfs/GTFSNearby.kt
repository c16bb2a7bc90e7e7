package nl.torravio.wait.models.gtfs

import listitems.MagazineListItem

/**
 * The base values are a distance of 0 and the Unknown vehicle type; subclasses override both.
 */
open class GTFSNearby : MagazineListItem {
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
