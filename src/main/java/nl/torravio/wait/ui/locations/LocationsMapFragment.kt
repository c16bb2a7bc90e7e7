/*
 * Shows a Mapbox map with three symbol layers (surroundings, stops and live vehicles) and a popup
 * bubble for the feature the user taps. The view model supplies the icon bitmaps, the map data
 * through LiveData and the detail lookups. When the style finishes loading, the fragment registers
 * the images and layers and then sets the loading flag, which attaches observers that fill each
 * GeoJSON source. A GPS tracker feeds the location puck through a custom LocationProvider, and the
 * first position received centres the camera. While the fragment is resumed, a timer asks the view
 * model for vehicle positions every ten seconds.
 */
package nl.torravio.wait.ui.locations

import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.nav.MapFeatureQueryCallback
import coil.load
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Size
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ViewAnnotationAnchor
import com.mapbox.maps.extension.style.expressions.dsl.generated.match
import com.mapbox.maps.extension.style.expressions.dsl.generated.switchCase
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import com.mapbox.maps.viewannotation.viewAnnotationOptions
import nl.torravio.wait.databinding.ViewLocationsMapViewBubbleBinding
import nl.torravio.wait.databinding.MapBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.extensions.await
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.models.gtfs.GTFSVehicleType
import nl.torravio.wait.models.map.MapLocation
import nl.torravio.wait.models.map.MapStop
import nl.torravio.wait.models.map.MapSurrounding
import nl.torravio.wait.models.map.MapVehicle
import java.util.Timer
import kotlin.concurrent.timerTask

/**
 * All map access goes through the nullable binding, so calls made after onDestroyView has cleared
 * it do nothing.
 */
class LocationsMapFragment : Fragment() {

  private var binding: MapBinding? = null
  private var refreshTimer: Timer? = null
  /**
   * Starts false and is set true by the first indicator update, so only the first known position
   * moves the camera.
   */
  private var centeredOnUser = false
  internal var lastPoint: Point? = null
  internal val viewModel by viewModels<LocationsMapViewModel>()

  /**
   * Keeps the current zoom level out of the result: every move sets zoom 13 and bearing 0, so the
   * map ends up north-up. With animate, flyTo runs for 1000 ms; without it, the camera jumps at
   * once.
   */
  internal fun moveCamera(point: Point, animate: Boolean) {
    val cameraPos = CameraOptions.Builder()
      .center(point)
      .zoom(zoomLevel)
      .bearing(0.0)
      .build()

    if (animate) {
      binding?.mapView?.getMapboxMap()?.flyTo(
        cameraPos,
        MapAnimationOptions.Builder().duration(1_000).build(),
      )
    } else {
      binding?.mapView?.getMapboxMap()?.setCamera(cameraPos)
    }
  }

  /**
   * The camera moves only when animate is true; otherwise the bubble opens at the surrounding and
   * the camera stays where it is.
   */
  fun showSurrounding(surrounding: MapSurrounding, animate: Boolean = false) {
    val point = Point.fromLngLat(
      surrounding.coordinates.longitude,
      surrounding.coordinates.latitude,
    )
    if (animate) {
      moveCamera(point, animate = true)
    }

    onMapLocationClicked(surrounding)
  }

  /**
   * Removes every existing view annotation first, so at most one bubble is on the map; a null
   * location only clears it. The bubble opens with its content hidden and a progress bar showing,
   * and both are swapped back after the type-specific fill below.
   */
  fun onMapLocationClicked(location: MapLocation?) {
    binding?.mapView?.viewAnnotationManager?.removeAllViewAnnotations()

    if (location == null) {
      return
    }

    // Add the view annotation
    val viewAnnotation = binding?.mapView?.viewAnnotationManager?.addViewAnnotation(
      resId = R.layout.view_locations_map_view_bubble,
      options = viewAnnotationOptions {
        geometry(
          Point.fromLngLat(
            location.point.longitude,
            location.point.latitude,
          ),
        )
        // The bubble's bottom edge is anchored to the point and shifted 40 pixels on the Y axis,
        // and overlapping other annotations is allowed.
        anchor(ViewAnnotationAnchor.BOTTOM)
        allowOverlap(true)
        offsetY(40)
      },
    )

    viewAnnotation?.let { view ->
      val locationBinding = ViewLocationsMapViewBubbleBinding.bind(view).apply {
        locationContainer.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
      }
      // Launched in lifecycleScope, so the work is cancelled with the fragment's lifecycle. Both
      // containers start hidden, and each branch shows only the one it fills.
      lifecycleScope.launch {
        withContext(Dispatchers.Main) {
          locationBinding.locationBannerContainer.visibility = View.GONE
          locationBinding.locationIconContainer.visibility = View.GONE
          when (location) {
            is MapSurrounding -> {
              locationBinding.locationBannerContainer.visibility = View.VISIBLE
              // Coil shows the fallback drawable when the banner data is null; Size.ORIGINAL loads
              // the image at its own size, not at the view's size.
              locationBinding.ivLocationBanner.load(location.banner) {
                fallback(R.drawable.fallback)
                listener(object : ImageRequest.Listener {
                  override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    println("Image loaded")
                  }
                })
                size(Size.ORIGINAL)
              }
              locationBinding.tvLocationName.text = location.name
              locationBinding.tvLocationSubtitle.text = location.humanAddress
            }

            is MapStop -> {
              // The stop details from the view model pass through await. When they are null, the
              // whole bubble is hidden instead of showing empty text.
              val details = viewModel.getStopDetails(location.stopId).await()
              locationBinding.locationIconContainer.visibility = View.VISIBLE
              locationBinding.ivLocationIcon.setImageDrawable(
                ContextCompat.getDrawable(
                  locationBinding.root.context,
                  R.drawable.ic_ov_busstop,
                ),
              )
              if (details != null) {
                locationBinding.tvLocationName.text = details.stop?.nameWithoutCity
                locationBinding.tvLocationSubtitle.text = details.stop?.city
              }
              if (details == null) {
                locationBinding.root.visibility = View.GONE
              }
            }

            is MapVehicle -> {
              // For rail, the line badge is hidden and the short name goes into the subtitle. For
              // example, shortName "A" and agency "B" give "A, B", and a null shortName gives ",
              // B". For other types, the subtitle is only the agency name. A null details result
              // hides the bubble.
              val details = viewModel.getTripDetails(location.tripId).await()
              locationBinding.locationIconContainer.visibility = View.VISIBLE
              if (details != null) {
                locationBinding.ivLocationIcon.setImageDrawable(
                  ContextCompat.getDrawable(
                    locationBinding.root.context,
                    details.route.vehicleType.icon,
                  ),
                )
                locationBinding.tvHeadsignLine.apply {
                  visibility = if (details.route.shortName == null ||
                    details.route.vehicleType == GTFSVehicleType.Rail
                  ) {
                    View.GONE
                  } else {
                    View.VISIBLE
                  }
                  text = details.route.shortName
                }
                locationBinding.tvLocationName.text = details.trip.headsign
                locationBinding.tvLocationSubtitle.text = if (details.route.vehicleType == GTFSVehicleType.Rail) {
                  "${details.route.shortName ?: ""}, ${details.agency.name}"
                } else {
                  details.agency.name
                }
              }
              if (details == null) {
                locationBinding.root.visibility = View.GONE
              }
            }

            else -> {}
          }
          // Runs after every branch, including the empty else, so the spinner is always replaced
          // by the content area.
          locationBinding.apply {
            locationContainer.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
          }
        }
      }
    }
  }

  /**
   * Also decides whether stops are visible after a camera move: 13 is above the stops layer's
   * minimum zoom of 12.
   */
  private val zoomLevel = 13.0

  /**
   * Maps each consumer to its observer, so unRegisterLocationConsumer can remove exactly the
   * observer that registerLocationConsumer added.
   */
  private val locationConsumers = hashMapOf<LocationConsumer, Observer<Location?>>()

  /**
   * Fires on every puck position change and keeps lastPoint current; only the first call flies the
   * camera to the user.
   */
  private val indicatorListener = OnIndicatorPositionChangedListener { point ->
    lastPoint = point

    if (!centeredOnUser) {
      moveCamera(point, true)
      centeredOnUser = true
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  /**
   * Builds MapBinding by hand from the inflated layout. A missing mapView throws a
   * NullPointerException naming the resource, and a root that is not a ConstraintLayout fails on
   * the cast.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.fragment_locations_map, container, false)

    view.findViewById<MapView>(R.id.mapView)?.let {
      this@LocationsMapFragment.binding = MapBinding(view as ConstraintLayout, it)
    } ?: run {
      val resName = view.resources.getResourceName(R.id.mapView)
      throw NullPointerException("Missing required view with ID: $resName")
    }

    return binding?.root
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  /**
   * Clearing binding here makes all later binding?. calls, such as late map or coroutine
   * callbacks, into no-ops.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onPause() {
    super.onPause()
    // purge drops the cancelled tasks from the timer's queue; no vehicle refresh runs while the
    // fragment is paused.
    refreshTimer?.cancel()
    refreshTimer?.purge()
  }

  /**
   * A cancelled Timer cannot be scheduled again, so a new one is created each time. Any earlier
   * timer is cancelled first, so only one refresh loop exists. Delay 0 fetches vehicles at once,
   * then every 10000 ms on the timer's background thread.
   */
  override fun onResume() {
    super.onResume()
    refreshTimer?.cancel()
    refreshTimer?.purge()
    refreshTimer = Timer()
    refreshTimer?.scheduleAtFixedRate(
      timerTask {
        viewModel.getMapVehicles()
      },
      0,
      10_000,
    )
  }

  override fun onStart() {
    super.onStart()
  }

  override fun onStop() {
    super.onStop()
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Setup LocationProvider to use GPS tracker
    val locationComponent = binding?.mapView?.location
    // Feeds the map's location component from GpsLocationTracker instead of the default provider.
    // Each consumer gets its own observer, bound to viewLifecycleOwner, so updates also stop when
    // the view is destroyed.
    locationComponent?.setLocationProvider(object : LocationProvider {
      override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        val observer = Observer<Location?> { location ->
          location?.let {
            // Null locations are skipped; each fix is sent as a single point plus its bearing
            // through the vararg parameters.
            locationConsumer.onLocationUpdated(
              *arrayOf(Point.fromLngLat(it.longitude, it.latitude)),
            )
            locationConsumer.onBearingUpdated(*doubleArrayOf(it.bearing.toDouble()))
          }
        }
        locationConsumers[locationConsumer] = observer
        GpsLocationTracker.getInstance().locationUpdatesView.observe(viewLifecycleOwner, observer)
      }

      override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        val observer = locationConsumers.remove(locationConsumer)
        observer?.let {
          GpsLocationTracker.getInstance().locationUpdatesView.removeObserver(observer)
        }
      }
    })

    // TouchBlocker handles the map view's touches. The root's listener returns true, so every
    // touch that reaches the root is treated as handled.
    binding?.mapView?.setOnTouchListener(TouchBlocker())
    binding?.root?.setOnTouchListener { _, event -> true }

    // Disable Mapbox attribution
    binding?.mapView?.attribution?.enabled = false

    // Everything that needs the style runs in this callback: controls, puck, images, layers and
    // the click handler. Setting the loading flag at the end is what starts filling the sources.
    binding?.mapView?.getMapboxMap()?.loadStyleUri("mapbox://styles/example-account/example-style") { style ->
      // Disable Compass, ScaleBar and Logo
      binding?.mapView?.compass?.enabled = false
      binding?.mapView?.scalebar?.enabled = false
      binding?.mapView?.logo?.enabled = false

      // Start listening to location change events
      binding?.mapView?.location?.addOnIndicatorPositionChangedListener(indicatorListener)

      // Enable location puck
      binding?.mapView?.location?.updateSettings {
        enabled = true
        pulsingEnabled = true
        pulsingMaxRadius = -1.0f
      }

      // Each icon must already be present in its LiveData when the style loads, or the !! throws.
      // These names must match the strings used in the iconImage expressions below.
      style.addImage("map-surroundings-small-icon", viewModel.surroundingSmallIcon.value!!)
      style.addImage("map-surroundings-big-icon", viewModel.surroundingBigIcon.value!!)
      style.addImage("map-stop-icon", viewModel.stopIcon.value!!)
      style.addImage("map-vehicle-tram-icon", viewModel.tramIcon.value!!)
      style.addImage("map-vehicle-bus-icon", viewModel.busIcon.value!!)
      style.addImage("map-vehicle-metro-icon", viewModel.metroIcon.value!!)
      style.addImage("map-vehicle-train-icon", viewModel.trainIcon.value!!)

      // Chooses icon and scale from the feature's "range" property. For example, range 350 is at
      // least 200, so it gets the big icon at fullOpacity; range 120 gets the small icon at
      // surroundingOpacity. Overlap and placement checks are off, so every icon is drawn.
      style.addLayer(
        symbolLayer(
          layerId = "map-surroundings-layer",
          sourceId = "map-surroundings-source",
        ) {
          iconAllowOverlap(true)
          iconIgnorePlacement(true)
          iconAnchor(IconAnchor.BOTTOM)
          iconImage(
            switchCase {
              gte {
                get("range")
                literal(200)
              }
              literal("map-surroundings-big-icon")
              literal("map-surroundings-small-icon")
            },
          )
          iconSize(
            switchCase {
              gte {
                get("range")
                literal(200)
              }
              literal(viewModel.fullOpacity)
              literal(viewModel.surroundingOpacity)
            },
          )
        },
      )

      style.addLayer(
        symbolLayer(
          layerId = "map-vehicles-layer",
          sourceId = "map-vehicles-source",
        ) {
          iconAllowOverlap(true)
          iconIgnorePlacement(true)
          iconAnchor(IconAnchor.BOTTOM)
          iconSize(viewModel.dimmedOpacity)
          // The GTFS type values are turned into doubles so they compare with the feature's
          // numeric "vehicle_type" property. Any value that matches none of the four stops falls
          // back to the bus icon.
          iconImage(
            match {
              get("vehicle_type")
              stop {
                literal(GTFSVehicleType.Tram.value.toDouble())
                literal("map-vehicle-tram-icon")
              }
              stop {
                literal(GTFSVehicleType.Bus.value.toDouble())
                literal("map-vehicle-bus-icon")
              }
              stop {
                literal(GTFSVehicleType.Subway.value.toDouble())
                literal("map-vehicle-metro-icon")
              }
              stop {
                literal(GTFSVehicleType.Rail.value.toDouble())
                literal("map-vehicle-train-icon")
              }
              literal("map-vehicle-bus-icon")
            },
          )
        },
      )

      style.addLayer(
        symbolLayer(
          layerId = "map-stops-layer",
          sourceId = "map-stops-source",
        ) {
          iconAllowOverlap(true)
          iconIgnorePlacement(true)
          iconAnchor(IconAnchor.BOTTOM)
          iconSize(viewModel.halfOpacity)
          iconImage("map-stop-icon")
          // Stop icons are drawn only at zoom 12 and above.
          minZoom(12.0)
        },
      )

      // Converts the tapped coordinate to a screen pixel and queries only the three app layers at
      // that pixel. The results go to MapFeatureQueryCallback together with this fragment and the
      // tapped point. Returning true marks the click as handled.
      binding?.mapView?.gestures?.addOnMapClickListener { point ->
        binding?.mapView?.getMapboxMap()?.let { map ->
          map.pixelForCoordinate(point)?.let { pixel ->
            map.queryRenderedFeatures(
              RenderedQueryGeometry(pixel),
              RenderedQueryOptions(listOf("map-surroundings-layer", "map-vehicles-layer", "map-stops-layer"), null),
              MapFeatureQueryCallback(this@LocationsMapFragment, point),
            )
          }
        }

        true
      }

      viewModel.mutableLoading.value = true
    }

    // The source observers are attached only when loading turns true, which happens after the
    // style has loaded, so getStyle() returns the style here. Each source is created the first
    // time data arrives and has its whole feature collection replaced on later updates.
    viewModel.loading.observe(viewLifecycleOwner) { loading ->
      if (loading) {
        viewModel.surroundings.observe(viewLifecycleOwner) { surroundings ->
          binding?.mapView?.getMapboxMap()?.getStyle()?.let { style ->
            var source = style.getSourceAs<GeoJsonSource>("map-surroundings-source")
            if (source == null) {
              source = GeoJsonSource.Builder("map-surroundings-source").build()
              style.addSource(source)
            }
            val features = surroundings.map { surrounding ->
              surrounding.toFeature()
            }
            val featureCollection = FeatureCollection.fromFeatures(features)
            source.featureCollection(featureCollection)
          }
        }
        viewModel.stops.observe(viewLifecycleOwner) { stops ->
          binding?.mapView?.getMapboxMap()?.getStyle()?.let { style ->
            var source = style.getSourceAs<GeoJsonSource>("map-stops-source")
            if (source == null) {
              source = GeoJsonSource.Builder("map-stops-source").build()
              style.addSource(source)
            }
            val features = stops.map { stop ->
              stop.toFeature()
            }
            val featureCollection = FeatureCollection.fromFeatures(features)
            source.featureCollection(featureCollection)
          }
        }
        viewModel.vehicles.observe(viewLifecycleOwner) { vehicles ->
          binding?.mapView?.getMapboxMap()?.getStyle()?.let { style ->
            var source = style.getSourceAs<GeoJsonSource>("map-vehicles-source")
            if (source == null) {
              source = GeoJsonSource.Builder("map-vehicles-source").build()
              style.addSource(source)
            }

            // A null vehicle list clears the layer by setting an empty feature collection.
            val features = vehicles?.map { vehicle ->
              vehicle.toFeature()
            } ?: listOf()
            val featureCollection = FeatureCollection.fromFeatures(features)
            source.featureCollection(featureCollection)
          }
        }
      }
    }

    // Surroundings and stops are requested once each time the view is created; vehicles come from
    // the timer started in onResume.
    viewModel.getMapSurroundings()
    viewModel.getMapStops()
  }
}
