/*
 * Supplies the vehicle picker's data as one-shot LiveData streams, each filled on the IO
 * dispatcher when first observed. Nearby stations come from the location repository, while trains
 * and vehicles come from the OV repository. No state is kept between calls, so each call builds a
 * new stream that loads again.
 */
package nl.torravio.wait.ui.sessions.ov

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import nl.torravio.wait.models.ov.InfoPlusTrain
import nl.torravio.wait.models.ov.OVVehicle
import nl.torravio.wait.models.surrounding.PublicTransportStation
import nl.torravio.wait.repositories.LocationRepository
import nl.torravio.wait.repositories.OVRepository
import app.net.results.ModelResult
import kotlin.random.Random

class OVSessionVehiclePickerViewModel : ViewModel() {
    private val ovRepository = OVRepository.getInstance()
    private val locationRepository = LocationRepository.getInstance()

    private fun randomTrain(): InfoPlusTrain {
        return InfoPlusTrain(
            Random.nextInt(1, 99999).toString(),
            Random.nextInt(1, 99999).toString(),
            Random.nextInt(1, 99999).toString(),
            "2022-01-01 11:11:11",
            Random.nextInt(1, 99999).toString()
        )
    }

    /** Get a list of in-range bus stops from a certain [location]. */
    fun getInRangeBusStops(location: Location): LiveData<List<PublicTransportStation>> {
        // The liveData builder starts this block only when the result gains an active observer,
        // then emits a single value.
        return liveData(Dispatchers.IO) {
            // A missing result, surroundings or station list anywhere in the chain collapses to an
            // empty list, so observers get a list rather than null.
            val cachedStations = locationRepository.getNearbySurroundings(location).data?.stations?.data ?: listOf()
            emit(cachedStations)
        }
    }

    /** Get a list of in-range trains from a certain [location]. */
    fun getOVTrains(location: Location): LiveData<ModelResult<List<InfoPlusTrain>>> {
        return liveData(Dispatchers.IO) {
            // The ModelResult is passed on unchanged, so success and failure handling is left to
            // the observer.
            emit(ovRepository.getInfoPlusTrains(location))
        }
    }

    /** Get a list of vehicles for a certain [vehicleId] and [location]. */
    fun getVehicles(vehicleId: Int, location: Location): LiveData<ModelResult<List<OVVehicle>>> {
        return liveData(Dispatchers.IO) {
            // As with trains, the repository result is emitted once without unwrapping.
            emit(ovRepository.getVehicles(vehicleId, location))
        }
    }
}
