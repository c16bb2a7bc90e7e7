/*
 * Shows the stops and vehicles that GTFSManager reports as nearby in a vertical list, with a
 * horizontal row of vehicle-type filters above it, and starts a stop or vehicle session when a row
 * is tapped. onViewCreated builds both adapters and keeps them in fields. onResume calls
 * reloadNearby, which starts a fetch; each result re-runs showNearby, which rebuilds the filter
 * row, restores the selection in the SelectionManager and then fills the list. A filter tap calls
 * showNearby again with the manager's cached list, so no new fetch is made.
 */
package nl.torravio.wait.ui.gtfs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.idanatz.oneadapter.OneAdapter
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.databinding.FragmentGtfsNearbyPickerBinding
import org.greenrobot.eventbus.EventBus
import app.state.EmptyArgs
import com.idanatz.oneadapter.external.event_hooks.ClickEventHook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.extensions.await
import nl.torravio.wait.managers.GTFSManager
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.gtfs.GTFSContactItem
import nl.torravio.wait.models.gtfs.GTFSNearby
import nl.torravio.wait.models.gtfs.GTFSNearbyStop
import nl.torravio.wait.models.gtfs.GTFSNearbyVehicle
import nl.torravio.wait.models.gtfs.GTFSVehicleType
import nl.torravio.wait.modules.ContactBlock
import nl.torravio.wait.modules.GTFSVehicleTypeFilterAdapterModule
import nl.torravio.wait.modules.GtfsNearbyStopAdapterModule
import nl.torravio.wait.modules.GtfsNearbyVehicleAdapterModule
import nl.torravio.wait.util.SelectionManager
import nl.torravio.wait.util.WaitUtil

/**
 * Fragment that lists nearby stops and vehicles, filterable by vehicle type, and starts a session for the picked one
 */
class GTFSNearbyPickerFragment : Fragment() {
    private val viewModel: GTFSNearbyViewModel by viewModels()
    /**
     * Null until onViewCreated creates it, so showNearby skips the filter row while it is null.
     */
    private var vehicleTypeFilterAdapter: OneAdapter? = null
    /**
     * This is a field of the fragment and not of the view. The chosen type can carry over into a
     * rebuilt view as long as that type is still among the results.
     */
    private val vehicleTypeFilterTracker = SelectionManager<GTFSVehicleType>(::onVehicleTypeSelected)
    /**
     * Null until onViewCreated. Until then showNearby only updates the selection and the empty
     * view.
     */
    private var nearbyAdapter: OneAdapter? = null
    /**
     * Set in onCreateView. Every use goes through safe calls, so a null binding only skips UI
     * updates.
     */
    var binding: FragmentGtfsNearbyPickerBinding? = null

    /**
     * Sorts filter types by ascending order. sortedWith is stable, so types with equal order keep
     * the order in which they first appear.
     */
    private class VehicleTypeComparator : Comparator<GTFSVehicleType> {
        override fun compare(lhs: GTFSVehicleType, rhs: GTFSVehicleType): Int {
            return compareValues(lhs.order, rhs.order)
        }
    }
    /**
     * Sorts the nearest items first. Equal distances keep their incoming order.
     */
    private class DistanceComparator : Comparator<GTFSNearby> {
        override fun compare(lhs: GTFSNearby, rhs: GTFSNearby): Int {
            return compareValues(lhs.distance, rhs.distance)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Binds the inflated root at once, so the binding exists before onViewCreated reads it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_gtfs_nearby_picker, container, false).apply {
        binding = FragmentGtfsNearbyPickerBinding.bind(this)
    }

    /**
     * The type passed in is ignored. showNearby reads the new choice from
     * vehicleTypeFilterTracker.currentItem and reuses the last value of nearbyLiveData.
     */
    private fun onVehicleTypeSelected(@Suppress("UNUSED_PARAMETER") type: GTFSVehicleType) {
        showNearby(GTFSManager.getInstance().nearbyLiveData.value ?: emptyList())
    }
    override fun onResume() {
        super.onResume()

        // Runs a fresh fetch each time the fragment comes to the foreground.
        reloadNearby()
    }

    override fun onStart() {
        super.onStart()
    }

    fun reloadNearby() {
        binding?.progressBar?.let {
            it.visibility = View.VISIBLE
        }
        // Clears both lists so old results are not shown during the load. With an empty list, no
        // filter is selected.
        showNearby(emptyList())
        binding?.emptyView?.let {
            it.visibility = View.GONE
        }
        // The value that is emitted is not used. Each emission reads nearbyLiveData, so the screen
        // always shows the manager's current list.
        GTFSManager.getInstance().getNearby(true).observe(viewLifecycleOwner) {
            val nearby = GTFSManager.getInstance().nearbyLiveData.value ?: emptyList()
            showNearby(nearby)

            binding?.progressBar?.let {
                it.visibility = View.GONE
            }
        }
    }

    private fun showNearby(nearby: List<GTFSNearby>) {
        // Keeps one entry per type, sorted by order. Example: items of types A (order 2), B (order
        // 1) and A again become [B, A], and then [Unknown, B, A] after the insert below.
        val vehicleTypes = nearby.map { it.vehicleType }.distinct().sortedWith(VehicleTypeComparator()).toMutableList()
        // Unknown stands for "all vehicle types" in the filter
        if (vehicleTypes.isNotEmpty()) {
            // Added only when there is at least one real type, so an empty result leaves the
            // filter row empty.
            vehicleTypes.add(0, GTFSVehicleType.Unknown)
        }
        vehicleTypeFilterAdapter?.let { adapter ->
            adapter.setItems(vehicleTypes)
        }
        // Gives the tracker the same list as the adapter, so selection checks run against the
        // chips on screen.
        vehicleTypeFilterTracker.updateItems(vehicleTypes)
        if (vehicleTypes.isNotEmpty()) {
            val selectedVehicleType = vehicleTypeFilterTracker.currentItem
            // A previous choice that still appears is selected again with the flag false.
            // Otherwise the selection falls back to Unknown with the flag true.
            if (selectedVehicleType != null && vehicleTypes.contains(selectedVehicleType)) {
                vehicleTypeFilterTracker.select(selectedVehicleType, false)
            } else {
                vehicleTypeFilterTracker.select(GTFSVehicleType.Unknown, true)
            }
        }

        // Empties the list before the filtered items are set.
        nearbyAdapter?.let {adapter ->
            adapter.setItems(emptyList())
        }
        nearbyAdapter?.let { adapter ->
            val filteredItems = nearby
                .filter { vehicleTypeFilterTracker.currentItem == it.vehicleType || vehicleTypeFilterTracker.currentItem == GTFSVehicleType.Unknown || vehicleTypeFilterTracker.currentItem == null }
                .sortedWith(DistanceComparator())
                .toMutableList<Any>()
            // The contact row is added only after real results, so it is always last and never
            // shown on its own.
            if (filteredItems.isNotEmpty()) {
                filteredItems.add(GTFSContactItem())
            }
            adapter.setItems(filteredItems)
        }
        binding?.emptyView?.let {
            // The empty view appears only when the result list is empty, no load is in progress
            // and location permission is granted. Otherwise the progress bar or the location
            // notice explains the blank list.
            it.visibility = if (nearby.isNotEmpty() || (GTFSManager.getInstance().loadingLiveData.value == true) || (!GpsLocationTracker.instance.hasLocationPermission(requireContext()))) View.GONE else View.VISIBLE
        }
        binding?.let {
            // Refreshed on every showNearby call, including the calls that clear the list.
            GTFSManager.getInstance().showDowntimeCompensation(it.downtimeCompensation)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { viewBinding ->
            viewBinding.vehicleTypeFilterRecyclerView.let { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                // No item animator, so the full list replacements in showNearby redraw without
                // change animations.
                recyclerView.itemAnimator = null
                val adapter = OneAdapter(recyclerView)
                // The module shares the tracker, so a chip tap changes the selection, and that
                // change reaches onVehicleTypeSelected.
                adapter.attachItemModule(GTFSVehicleTypeFilterAdapterModule(vehicleTypeFilterTracker))
                vehicleTypeFilterAdapter = adapter
            }
        }
        binding?.let { viewBinding ->
            viewBinding.recyclerView.let { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                recyclerView.itemAnimator = null
                val adapter = OneAdapter(recyclerView)
                adapter.attachItemModule(GtfsNearbyStopAdapterModule().apply {
                    addEventHook(object : ClickEventHook<GTFSNearbyStop>() {
                        override fun onClick(model: GTFSNearbyStop, viewBinder: ViewBinder) {
                            val item = model
                            // Rows without a stop do nothing when tapped.
                            if (item.stop != null) {
                                binding?.progressBar?.visibility = View.VISIBLE
                                // Clears the lists and hides the empty view while the session
                                // changes. The list stays empty until showNearby runs again.
                                showNearby(emptyList())
                                binding?.emptyView?.visibility = View.GONE
                                // The coroutine is tied to the fragment's lifecycle and is
                                // cancelled when the fragment is destroyed.
                                lifecycleScope.launch {
                                    // A failure to stop the old session is printed and swallowed,
                                    // so the new session is still started.
                                    try {
                                        SessionManager.getInstance().stopSession(true)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    // Starts the session on the main dispatcher and suspends until
                                    // it completes. Only then is the progress bar hidden.
                                    withContext(Dispatchers.Main) {
                                        SessionManager.getInstance().startGTFSStopSession(item).await()
                                        binding?.progressBar?.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    })
                })
                adapter.attachItemModule(GtfsNearbyVehicleAdapterModule().apply {
                    addEventHook(object : ClickEventHook<GTFSNearbyVehicle>() {
                        override fun onClick(model: GTFSNearbyVehicle, viewBinder: ViewBinder) {
                            val item = model
                            // Same flow as the stop row. Only vehicles with a trip start a
                            // session.
                            if (item.trip != null) {
                                binding?.progressBar?.visibility = View.VISIBLE
                                showNearby(emptyList())
                                binding?.emptyView?.visibility = View.GONE
                                lifecycleScope.launch {
                                    try {
                                        SessionManager.getInstance().stopSession(true)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    withContext(Dispatchers.Main) {
                                        SessionManager.getInstance().startGTFSVehicleSession(item).await()
                                        binding?.progressBar?.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    })
                })
                // The trailing contact row has two actions. Call opens the WhatsApp contact flow,
                // but only while the fragment is attached to an activity. Contact posts EmptyArgs
                // on the default EventBus for any subscriber.
                adapter.attachItemModule(
                    ContactBlock(
                        onCallPressed = {
                            activity?.let { activity ->
                                WaitUtil.startWhatsappContactFlow(activity)
                            }
                        },
                        onContactPressed = {
                            EventBus.getDefault().post(EmptyArgs())
                        }
                    )
                )
                nearbyAdapter = adapter
            }
            viewBinding.whatsAppButton.setOnClickListener(DismissKeyboardListener(this))
            viewBinding.contactButton.setOnClickListener(
                GtfsNearbyFragmentClickListener()
            )
        }

        // Permission is checked once here to set the notice's first visibility.
        val hasAccess = GpsLocationTracker.instance.hasLocationPermission(requireContext())
        binding?.locationAccessView?.let { it.visibility = if (hasAccess) View.GONE else View.VISIBLE }
        binding?.locationAccessView?.setContent(locationAccessNoticeContent)
        GpsLocationTracker.instance.gpsAccessState.observe(viewLifecycleOwner) {
            // The emitted value is ignored. Permission is checked again on each gpsAccessState
            // change, so the notice hides as soon as access is granted.
            binding?.locationAccessView?.let { it.visibility = if (GpsLocationTracker.instance.hasLocationPermission(requireContext())) View.GONE else View.VISIBLE }
        }
    }
}
