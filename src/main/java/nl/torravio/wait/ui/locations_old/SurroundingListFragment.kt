/*
 * Shows a paged, pull-to-refresh list of surroundings from LocationsViewModel, or a single
 * location-trouble row when location permission or the location setting is missing. onViewCreated
 * builds a OneAdapter with header, trouble, surrounding and paging modules, observes
 * model.surroundings to fill it, and then asks for location access. Granting access, pulling to
 * refresh and WaitApp.showDialog turning false all call reload, which clears the model and fetches
 * again. Binding and adapter exist only between onCreateView and onDestroyView, so every view
 * access goes through safe calls.
 */
package nl.torravio.wait.ui.locations_old

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.idanatz.oneadapter.OneAdapter
import com.idanatz.oneadapter.external.modules.PagingModule
import com.idanatz.oneadapter.external.modules.PagingModuleConfig
import nl.torravio.wait.databinding.SurroundingListBinding
import org.greenrobot.eventbus.EventBus
import events.FlagEvent
import kotlin.jvm.internal.FunctionAdapter
import nl.torravio.wait.WaitApp
import nl.torravio.wait.extensions.observeWith
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.models.LocationTroubleModel
import nl.torravio.wait.models.surrounding.Surrounding
import nl.torravio.wait.modules.LocationTroubleModule
import nl.torravio.wait.modules.LocationsAdapterModule
import nl.torravio.wait.modules.WaitHeaderBlock
import nl.torravio.wait.util.WaitUtil

class SurroundingListFragment : Fragment() {
    /**
     * Scoped to this fragment, so the loaded surroundings survive recreation of the view but not
     * of the fragment.
     */
    private val model: LocationsViewModel by viewModels()

    /**
     * Set by reload and read by the next surroundings emission to decide whether the refresh
     * spinner stops.
     */
    private var reloading = false

    private var adapter: OneAdapter? = null
    private var binding: SurroundingListBinding? = null
    /**
     * Assigned by SurroundingPagerAdapter; taps and first-item reports are dropped while it is
     * null.
     */
    var listener: SurroundingListener? = null

    companion object {
        /**
         * Pager position of this fragment, matched in SurroundingPagerAdapter.createFragment.
         */
        const val SURROUNDING_PAGE = 0
    }

    private fun reload() {
        reloading = true
        model.clear()
        model.getMoreSurroundings()
    }

    private fun requestLocation() {
        val _activity = activity
        if (_activity != null) {
            // On the permission result, all granted shows the progress bar and reloads, and a
            // permanent denial shows the denied dialog. Any other outcome, such as a plain denial,
            // does nothing.
            val doRequest = {
                GpsLocationTracker.getInstance().requestPermissions(_activity).observe(
                    viewLifecycleOwner,
                    LambdaObserver {
                        if (it != null) {
                            if (it.areAllPermissionsGranted()) {
                                this@SurroundingListFragment.binding?.progressBar?.visibility = View.VISIBLE
                                reload()
                            } else if (it.isAnyPermissionPermanentlyDenied) {
                                WaitUtil.showLocationDeniedDialog(_activity)
                            }
                        }
                    }
                )
            }

            // When location services are off, the settings request comes first, and permissions
            // are requested only after it reports true.
            if (!GpsLocationTracker.getInstance().isLocationEnabled()) {
                observeWith(GpsLocationTracker.getInstance().requestLocationSettings(_activity), viewLifecycleOwner,
                    BooleanObserver {
                        doRequest()
                    })
            } else {
                doRequest()
            }
        }
    }

    private fun showSurroundings(surroundings: List<Surrounding>) {
        if (surroundings.isEmpty() && !isLocationUnavailable()) {
            adapter?.setItems(ArrayList<Any>())
        }

        val toShow = mutableListOf<Any>()
        // Without location, incoming surroundings are ignored and the list shows only the trouble
        // row.
        if (isLocationUnavailable()) {
            binding?.progressBar?.visibility = View.GONE
            adapter?.setItems(ArrayList<Any>())
            toShow.add(LocationTroubleModel())
        } else {
            toShow.addAll(surroundings)
        }
        adapter?.setItems(toShow)
    }

    private fun isLocationUnavailable(): Boolean {
        // Location counts as available only when permission is granted and location is enabled; a
        // null context counts as no permission. Because `and` does not short-circuit,
        // isLocationEnabled is always called.
        return !((context?.let { GpsLocationTracker.getInstance().hasLocationPermission(it) } ?: false) and
                GpsLocationTracker.getInstance().isLocationEnabled())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding_ = SurroundingListBinding.inflate(inflater, container, false)
        binding = binding_

        return binding_.root
    }

    /**
     * The fragment can outlive its view, so view-bound objects are dropped here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Posts FlagEvent(true) on every resume, including returns from the permission and
        // settings dialogs.
        EventBus.getDefault().post(FlagEvent(true))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Start with an empty list
        showSurroundings(listOf())

        // Without a context, the list, refresher and adapter are never set up, but location is
        // still requested below.
        if (context != null) {
            // Setup RecyclerView.
            binding?.surroundingList?.layoutManager = LinearLayoutManager(context)

            // Subscribe to surrounding updates.
            model.surroundings.observe(
                viewLifecycleOwner,
                LambdaObserver {
                    // Report the first surrounding to the listener
                    it.firstOrNull()?.let { surrounding -> listener?.onSurroundingRemoved(surrounding) }

                    // Populate RecyclerView.
                    showSurroundings(it.toList())

                    // An empty list keeps the progress bar shown until some items arrive or
                    // location turns out to be unavailable.
                    if (!it.isEmpty()) {
                        // Hide the loading indicator.
                        binding?.progressBar?.visibility = View.GONE
                    }

                    // Hide the refresher indicator
                    if (!reloading) {
                        binding?.surroundingListRefresher?.isRefreshing = false
                    }

                    // Reset after each emission. For example, after reload the first emission
                    // leaves the spinner running and the second one stops it.
                    reloading = false
                }
            )

            binding?.surroundingListRefresher?.setOnRefreshListener {
                reload()
            }

            binding?.surroundingList?.apply {
                // OneAdapter is built around the RecyclerView itself, and the modules attached
                // here decide how each item type is rendered.
                this@SurroundingListFragment.adapter = OneAdapter(this).apply {
                    attachItemModule(WaitHeaderBlock())

                    attachItemModule(
                        LocationTroubleModule().apply {
                            // The trouble row's button runs the same permission and settings flow
                            // as the first load.
                            onRequestLocation = {
                                requestLocation()
                            }
                        }
                    )

                    attachItemModule(
                        LocationsAdapterModule().apply {
                            // A tapped surrounding is forwarded to the listener, and nothing
                            // happens if none is set.
                            onSurroundingPressed = {
                                listener?.onSurroundingSelected(it)
                            }
                        }
                    )

                    attachPagingModule(object : PagingModule() {
                        override fun provideModuleConfig(): PagingModuleConfig {
                            return PagingLoadingItem()
                        }

                        // currentPage is not used: each load-more call asks the model for more,
                        // and none is made while location is unavailable.
                        override fun onLoadMore(currentPage: Int) {
                            if (!isLocationUnavailable()) {
                                model.getMoreSurroundings()
                            }
                        }
                    })
                }
            }
            binding?.surroundingList?.itemAnimator = null
        }

        // Runs on every view creation, so returning to this page asks again if access is still
        // missing.
        requestLocation()

        WaitApp.showDialog.observe(
            viewLifecycleOwner,
            LambdaObserver { shouldShow ->
                if (!shouldShow) {
                    // Every false value triggers a full reload, including a value already held
                    // when observation starts.
                    reload()
                }
            }
        )
    }

    // Observer that compares equal by the function it wraps
    private class LambdaObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

        /**
         * Adapts a Kotlin lambda to LiveData's Observer and passes each value straight to it.
         */
        override fun onChanged(value: T) = function(value)

        /**
         * Equal to any Observer that is also a FunctionAdapter wrapping the same function
         * instance, so two wrappers of one lambda compare equal; hashCode matches this.
         */
        override fun equals(other: Any?) = other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.functionDelegate

        override fun hashCode() = getFunctionDelegate().hashCode()

        override fun getFunctionDelegate(): Function<*> = function
    }

    private class BooleanObserver(private val action: () -> Unit) :
        Observer<Boolean> {
        /**
         * A false value is ignored, so declining the location settings never reaches the
         * permission request.
         */
        override fun onChanged(isReady: Boolean) {
            if (isReady) {
                action()
            }
        }
    }
}
