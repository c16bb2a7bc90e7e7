/*
 * Describes a public transport station read from JSON. It is passed between Android components as
 * a Parcelable, compared during list diffing through Diffable, and ranked by distance through
 * Distanceable. toGeoJson turns it into a GeoJSON Feature with a Point geometry.
 */
package nl.torravio.wait.models.surrounding

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable
import kotlinx.parcelize.Parcelize
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Parcelize
@JsonClass(generateAdapter = true)
class PublicTransportStation(
    val id: Int,
    val name: String,
    @Json(name = "public_transport_surrounding")
    val publicTransportSurrounding: PublicTransportSurrounding,
    @Json(name = "distance_to_user")
    val distance2User: Double,
    val gps: PublicTransportStationGPS
) : Parcelable, Diffable, Distanceable {
    @Throws(JSONException::class)
    fun toGeoJson(): JSONObject {
        val feature = JSONObject()
        feature.put("type","Feature")
        val properties = JSONObject()
        properties.put("id", id.toString())
        properties.put("name", name)
        properties.put("distance_to_user", distanceToUser)
        feature.put("properties", properties)

        val geometry = JSONObject()
        // GeoJSON puts longitude before latitude, hence lng then lat.
        val coordinates = JSONArray(listOf(gps.lng, gps.lat))
        geometry.put("type", "Point")
        geometry.put("coordinates", coordinates)
        geometry.put("type", "Point")
        feature.put("geometry", geometry)

        return feature
    }

    override val distanceToUser: Double get() {
        return distance2User
    }

    /**
     * Diffing identifies a station by its id widened to Long.
     */
    override val uniqueIdentifier: Long get() {
        return id.toLong()
    }

    /**
     * Content equality checks only the type and the id, so a station whose name or distance
     * changed counts as unchanged.
     */
    override fun areContentTheSame(other: Any): Boolean {
        return other is PublicTransportStation && other.uniqueIdentifier == uniqueIdentifier
    }

    /**
     * Picks one of two fixed image addresses depending on whether the surrounding's id is 2.
     */
    fun getBanner(): String {
        return if (this.publicTransportSurrounding.id==2) {
            "https://cdn.example/app/banner-regional.jpeg"
        } else {
            "https://cdn.example/app/banner.jpeg"
        }
    }
}
