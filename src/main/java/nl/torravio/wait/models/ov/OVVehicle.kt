/*
 * Represents a vehicle's position, direction, route, provider, distance to the user and nested
 * line info. It is decoded from snake_case JSON keys and passed between Android components as a
 * Parcelable. Through Diffable, both its list identifier and its content comparison derive from
 * one composite string key. writeToParcel and the private Parcel constructor must keep the same
 * field order. lineInfo comes last, written through its own writeToParcel and read back through
 * OVLineInfo.CREATOR.
 */
package nl.torravio.wait.models.ov

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable

@JsonClass(generateAdapter = true)
data class OVVehicle(
		@Json(name = "id") var id: Int,
		@Json(name = "vehicle_id") var vehicleId: Int,
		@Json(name = "vehicle_latitude") val vehicleLatitude: Double,
		@Json(name = "vehicle_longitude") val vehicleLongitude: Double,
		@Json(name = "vehicle_direction") val vehicleDirection: Int,
		@Json(name = "vehicle_route_id") val vehicleRouteId: Int,
		@Json(name = "provider_code") val providerCode: String,
		@Json(name = "distance_to_user") val distanceToUser: Double,
		@Json(name = "line_info") val lineInfo: OVLineInfo
) : Parcelable, Diffable {
	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<OVVehicle> = object : Parcelable.Creator<OVVehicle> {
			override fun createFromParcel(`in`: Parcel): OVVehicle {
				return OVVehicle(`in`)
			}

			override fun newArray(size: Int): Array<OVVehicle?> {
				return arrayOfNulls(size)
			}
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeInt(id)
		out.writeInt(vehicleId)
		out.writeDouble(vehicleLatitude)
		out.writeDouble(vehicleLongitude)
		out.writeInt(vehicleDirection)
		out.writeInt(vehicleRouteId)
		out.writeString(providerCode)
		out.writeDouble(distanceToUser)
		lineInfo.writeToParcel(out, flags)
	}

	/**
	 * Only uniqueId is compared, so two instances that differ only in latitude, longitude,
	 * distanceToUser or providerCode count as having the same content.
	 */
	override fun areContentTheSame(other: Any): Boolean = other is OVVehicle && uniqueId == other.uniqueId

	/**
	 * Joins five fields with dashes; for example, id 12, vehicleId 345, direction 1, route 7 and
	 * line "22" give "12-345-1-7-22".
	 */
	val uniqueId: String
		get() = "$id-$vehicleId-$vehicleDirection-$vehicleRouteId-${lineInfo.lineNumber}"

	/**
	 * String.hashCode is a 32-bit Int widened to Long, so distinct keys can map to the same
	 * identifier.
	 */
	override val uniqueIdentifier: Long get() = uniqueId.hashCode().toLong()

	private constructor(`in`: Parcel) : this(
			id = `in`.readInt(),
			vehicleId = `in`.readInt(),
			vehicleLatitude = `in`.readDouble(),
			vehicleLongitude = `in`.readDouble(),
			vehicleDirection = `in`.readInt(),
			vehicleRouteId = `in`.readInt(),
			providerCode = `in`.readString()!!,
			distanceToUser = `in`.readDouble(),
			lineInfo = OVLineInfo.CREATOR.createFromParcel(`in`)
	)
}
