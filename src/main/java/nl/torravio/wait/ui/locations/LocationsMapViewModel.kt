/*
 * Feeds the locations map: stops, surroundings and vehicles are fetched from the location
 * repository into LiveData, and stop and trip details come from the GTFS repository on request.
 * Each fetch runs in viewModelScope, and when the repository reports an error the previous value
 * is kept. Vehicle fetches send lastTimestamp, merge the result into the current list by trip id,
 * then advance lastTimestamp to the newest vehicle timestamp. Marker bitmaps are loaded lazily
 * through loadMarkerBitmap.
 */
package nl.torravio.wait.ui.locations

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.models.gtfs.GTFSStopDetails
import nl.torravio.wait.models.gtfs.GTFSTripDetails
import nl.torravio.wait.models.map.MapStop
import nl.torravio.wait.models.map.MapSurrounding
import nl.torravio.wait.models.map.MapVehicle
import nl.torravio.wait.repositories.GTFSRepository
import nl.torravio.wait.repositories.LocationMapRepository

class LocationsMapViewModel(application: Application) : AndroidViewModel(application) {

  companion object {
    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable. Any other drawable, such as a
     * vector, is drawn onto a new ARGB_8888 bitmap of its intrinsic size. The !! throws if the
     * resource cannot be loaded.
     */
    fun loadMarkerBitmap(model: LocationsMapViewModel, @DrawableRes resourceId: Int): Bitmap {
      val drawable: Drawable = ContextCompat.getDrawable(model.getApplication<Application>().applicationContext, resourceId)!!
      return if (drawable is BitmapDrawable) {
        drawable.bitmap
      } else {
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A drawable paints only within its bounds, so the bounds are set to the whole canvas
        // before drawing.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        bitmap
      }
    }
  }

  private val locationMapRepository: LocationMapRepository =
    LocationMapRepository.getInstance()
  private val gtfsRepository: GTFSRepository =
    GTFSRepository.getInstance()

  /**
   * Sent with each vehicle request. It starts at 0 and never decreases.
   */
  private var lastTimestamp: Long = 0

  val surroundingOpacity = 0.8
  val fullOpacity = 1.0
  val dimmedOpacity = 0.6
  val halfOpacity = 0.5

  private val mutableSurroundings: MutableLiveData<List<MapSurrounding>> =
    MutableLiveData()
  val surroundings: LiveData<List<MapSurrounding>> = mutableSurroundings

  private val mutableStops: MutableLiveData<List<MapStop>> =
    MutableLiveData()
  val stops: LiveData<List<MapStop>> = mutableStops

  /**
   * Starts as null rather than empty, so the first successful vehicle fetch replaces it outright
   * and later fetches merge into it.
   */
  private val mutableVehicles: MutableLiveData<List<MapVehicle>?> =
    MutableLiveData(null)
  val vehicles: LiveData<List<MapVehicle>?> = mutableVehicles

  internal val mutableLoading: MutableLiveData<Boolean> =
    MutableLiveData()
  val loading: LiveData<Boolean> = mutableLoading

  /**
   * Each marker bitmap is created on first access and then reused for the life of this view model.
   */
  val surroundingSmallIcon: Lazy<Bitmap> = lazy { loadMarkerBitmap(this, R.drawable.map_marker_location_small) }
  val surroundingBigIcon: Lazy<Bitmap> = lazy { loadMarkerBitmap(this, R.drawable.map_marker_location_big) }
  val stopIcon: Lazy<Bitmap> = lazy { loadMarkerBitmap(this, R.drawable.map_marker_busstop) }
  val tramIcon: Lazy<Bitmap> = lazy { loadMarkerBitmap(this, R.drawable.map_marker_tram) }
  val metroIcon: Lazy<Bitmap> = lazy { loadMarkerBitmap(this, R.drawable.map_marker_metro) }
  val trainIcon: Lazy<Bitmap> = lazy { loadMarkerBitmap(this, R.drawable.map_marker_train) }
  val busIcon: Lazy<Bitmap> = lazy { loadMarkerBitmap(this, R.drawable.map_marker_bus) }

  fun getMapStops() {
    viewModelScope.launch {
      val result = locationMapRepository.getMapStops()
      if (result.error != null) {
        return@launch
      }
      // A result with no error but null data sets the stops to an empty list.
      mutableStops.value = result.data ?: listOf()
    }
  }

  fun getMapSurroundings() {
    viewModelScope.launch {
      val result = locationMapRepository.getMapSurroundings()
      if (result.error != null) {
        return@launch
      }
      mutableSurroundings.value = (result.data ?: listOf()).sortedWith(DistanceComparator())
    }
  }

  fun getMapVehicles() {
    viewModelScope.launch {
      try {
        val result = locationMapRepository.getMapVehicles(lastTimestamp)
        if (result.error != null) {
          return@launch
        }

        if (mutableVehicles.value == null) {
          mutableVehicles.value = result.data ?: listOf()
        } else {
          // The merge keeps the old order, swaps in updated entries and appends unseen trips.
          // Vehicles missing from the new result stay in the list. For example, old [A, B] and new
          // [B', C] give [A, B', C].
          val oldList = mutableVehicles.value ?: listOf()
          val newList = result.data ?: listOf()
          // Known vehicles are replaced by their updated entry with the same trip id
          mutableVehicles.value = oldList.map { oldVehicle ->
            newList.find { it.tripId == oldVehicle.tripId } ?: oldVehicle
          } + newList.filter { newVehicle -> oldList.none { it.tripId == newVehicle.tripId } }
        }

        // For example, with lastTimestamp at 100, a newest timestamp of 150 moves it to 150, while
        // 90 leaves it at 100.
        mutableVehicles.value?.maxByOrNull { it.timestamp }?.let {
          if (it.timestamp > lastTimestamp) {
            lastTimestamp = it.timestamp
          }
        }
      } catch (e: Exception) {
        // The exception is printed and swallowed, so a failed poll ends quietly.
        e.printStackTrace()
      }
    }
  }

  /**
   * Each call builds a new LiveData that runs the lookup once observed. A repository error emits
   * nothing, while a thrown exception emits null.
   */
  fun getStopDetails(stopId: String): LiveData<GTFSStopDetails?> {
    return liveData {
      try {
        val result = gtfsRepository.getStopDetails(stopId)
        if (result.error != null) {
          return@liveData
        }
        emit(result.data)
      } catch (e: Exception) {
        e.printStackTrace()
        emit(null)
      }
    }
  }

  /**
   * Works like getStopDetails, but for a trip id.
   */
  fun getTripDetails(tripId: String): LiveData<GTFSTripDetails?> {
    return liveData {
      try {
        val result = gtfsRepository.getTripDetails(tripId)
        if (result.error != null) {
          return@liveData
        }
        emit(result.data)
      } catch (e: Exception) {
        e.printStackTrace()
        emit(null)
      }
    }
  }
}
