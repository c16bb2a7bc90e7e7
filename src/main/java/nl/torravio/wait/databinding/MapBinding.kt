package nl.torravio.wait.databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.mapbox.maps.MapView

/**
 * Binding of fragment_locations_map as LocationsMapFragment builds it by hand from the inflated
 * root and its map view.
 */
class MapBinding(private val rootView: ConstraintLayout, @JvmField val mapView: MapView) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
