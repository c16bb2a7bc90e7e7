/*
 * Lists the vehicle types by integer code and maps each one to a diff identity, a sort rank, a
 * drawable and a localized label. The codes 8 to 10 have no constant. Identity and content
 * comparison both use `value`, so two entries match for diffing only when they are the same
 * constant.
 */
package nl.torravio.wait.models.gtfs

import android.content.Context
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable
import nl.torravio.wait.R

@JsonClass(generateAdapter = false)
enum class GTFSVehicleType(val value: Int) : Diffable {
    Tram(0),
    Subway(1),
    Rail(2),
    Bus(3),
    Ferry(4),
    CableTram(5),
    ArialLift(6),
    Funicular(7),
    Trolleybus(11),
    Monorail(12),
    Unknown(13),
    BusStop(14);

    /**
     * Each constant has a distinct code, so these identifiers never collide.
     */
    override val uniqueIdentifier: Long
        get() = this.value.toLong()

    override fun areContentTheSame(other: Any): Boolean = other is GTFSVehicleType && this.value == other.value

    /**
     * The ranks are Bus 0, Rail 1, Tram 2, Subway 3 and BusStop 4. Every other type gets 5, so
     * those types tie with one another.
     */
    val order: Int
        get() = when (this) {
            BusStop -> 4
            Bus -> 0
            Rail -> 1
            Tram -> 2
            Subway -> 3
            else -> 5
        }

    /**
     * Only five types have their own drawable. Every other type falls back to the generic icon.
     */
    val icon: Int get() = when (this) {
        Tram -> R.drawable.ic_ov_tram
        Subway -> R.drawable.ic_ov_metro
        Rail -> R.drawable.ic_ov_train
        Bus -> R.drawable.ic_ov_bus
        BusStop -> R.drawable.ic_ov_busstop
        else -> R.drawable.ic_ov_icon
    }

    /**
     * There is no else branch and every constant is covered, so a new constant will not compile
     * until it gets a label here.
     */
    fun getLocalizedName(context: Context): String = when(this) {
        Tram -> context.getString(R.string.vehicle_type_tram)
        Subway -> context.getString(R.string.vehicle_type_subway)
        Rail -> context.getString(R.string.vehicle_type_rail)
        Bus -> context.getString(R.string.vehicle_type_bus)
        BusStop -> context.getString(R.string.vehicle_type_busstop)
        Ferry -> context.getString(R.string.vehicle_type_ferry)
        CableTram -> context.getString(R.string.vehicle_type_cable_tram)
        ArialLift -> context.getString(R.string.vehicle_type_aerial_lift)
        Funicular -> context.getString(R.string.vehicle_type_funicular)
        Trolleybus -> context.getString(R.string.vehicle_type_trolleybus)
        Monorail -> context.getString(R.string.vehicle_type_monorail)
        Unknown -> context.getString(R.string.vehicle_type_unknown)
    }
}
