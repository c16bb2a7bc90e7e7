/*
 * Runs the app's introduction screen: a ViewPager2 whose pages come from the view model's fragment
 * factories, with a dot indicator, a title and description, and next and location buttons kept in
 * step with the selected page by setCurrentIndex. onViewCreated locks the activity to portrait,
 * and onDestroy lifts that lock. The next button moves forward and, on the last page, stores an
 * "introduction_done" flag with Paper and pops back to containerFragment. The location button runs
 * handleLocationPermission, which works through GpsLocationTracker and keeps the latest Dexter
 * report in permissionsReport so that later taps can see a permanent denial.
 */
package nl.torravio.wait.ui.introduction

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.karumi.dexter.MultiplePermissionsReport
import io.paperdb.Paper
import nl.torravio.wait.databinding.FragmentIntroductionBinding
import kotlin.math.min
import nl.torravio.wait.R
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.util.WaitUtil

class IntroductionFragment : Fragment() {

    private val viewModelDelegate: IntroductionViewModel by viewModels()
    val viewModel: IntroductionViewModel get() = viewModelDelegate
    /**
     * Set in onCreateView; every use goes through safe calls, so while it is null the UI updates
     * simply do nothing.
     */
    internal var binding: FragmentIntroductionBinding? = null
    /**
     * Null until a permission request returns a report; after that it holds the most recent one,
     * which handleLocationPermission checks for permanent denial.
     */
    var permissionsReport: MultiplePermissionsReport? = null
    private lateinit var adapter: IntroductionPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_introduction, container, false)
        // Binding wraps the view that was already inflated, so the framework gets back the same
        // instance the binding refers to.
        binding = FragmentIntroductionBinding.bind(view)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the portrait lock from onViewCreated so the host activity can rotate again once
        // this fragment is destroyed.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = IntroductionPagerAdapter(requireActivity()).also {
            binding?.viewPager?.adapter = it
        }

        // Retrieve fragmentFactories from viewModel
        adapter.fragmentFactories.clear()
        // The factories are copied into the adapter's own list, and notifyDataSetChanged then
        // makes the pager build its pages from them.
        adapter.fragmentFactories.addAll(viewModel.fragmentFactories)
        adapter.notifyDataSetChanged()

        // This call also installs the next button's click listener, so without it the button does
        // nothing until a page is selected.
        setCurrentIndex(0) // Set the initial indicator

        // Update the indicator when the ViewPager page changes
        binding?.viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The indicator and texts switch only once a new page is selected, not as soon as it
            // peeks in.
            override fun onPageSelected(position: Int) {
                setCurrentIndex(position)
            }
        })

        // Lock activity to portrait
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        binding?.locationButton?.setOnClickListener {
            handleLocationPermission(this)
        }
    }

    /**
     * Indicator children that are not FrameLayouts are skipped, so the dot indexes line up with
     * the page indexes; for index 2, the third FrameLayout gets the selected drawable and every
     * other dot gets the unselected one.
     */
    private fun IntroductionFragment.setCurrentIndex(index: Int) {
        val context = context
        if (context != null) {
            binding?.indicator?.children?.filter { it is FrameLayout }?.forEachIndexed { idx, view ->
                view.background = if (idx == index) {
                    ContextCompat.getDrawable(context, R.drawable.introduction_indicator_background_selected)
                } else {
                    ContextCompat.getDrawable(context, R.drawable.introduction_indicator_background_unselected)
                }
            }
        }

        // If a page index has no entry in pageTexts, the title, description and button visibility
        // keep their earlier values.
        if (index < viewModel.pageTexts.size) {
            val pageTexts = viewModel.pageTexts[index]
            val title = getString(pageTexts.first)
            binding?.tvTitle?.text = title
            binding?.tvDescription?.text = getString(pageTexts.second)
            // A blank title marks the location page: the title is hidden and the location button
            // is shown in its place.
            binding?.locationButton?.visibility = if (title.isBlank()) View.VISIBLE else View.GONE
            binding?.tvTitle?.visibility = if (title.isBlank()) View.GONE else View.VISIBLE
        }

        // The listener is replaced on every selection and captures that page's index. With four
        // factories at index 3, setCurrentItem gets min(4, 3) = 3 and stays put, and the
        // introduction is then marked done.
        binding?.nextButton?.setOnClickListener {
            // Move to the next page; on the last page mark the introduction as done and leave it
            val nextPage = {
                binding?.viewPager?.setCurrentItem(min(index + 1, viewModel.fragmentFactories.size - 1), true)
                if (index == viewModel.fragmentFactories.size - 1) {
                    Paper.book().write("introduction_done", true)
                    // Pops back to containerFragment (home), which stays on the back stack.
                    findNavController().popBackStack(R.id.containerFragment, false)
                }
            }
            nextPage()
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Does nothing if the fragment is not attached to an activity.
         */
        fun handleLocationPermission(fragment: IntroductionFragment) {
            val activity = fragment.activity ?: return
            val locationTracker = GpsLocationTracker.getInstance()
            val hasLocationPermission = locationTracker.hasLocationPermission(activity)
            val locationEnabled = locationTracker.isLocationEnabled()
            when {
                // A permanent denial outranks a granted permission: it shows the denied dialog.
                // Otherwise, location being off leads to a settings request, and location being on
                // leads to a confirmation dialog.
                hasLocationPermission ||
                        fragment.permissionsReport?.isAnyPermissionPermanentlyDenied() == true -> {
                    if (fragment.permissionsReport?.isAnyPermissionPermanentlyDenied() == true) {
                        WaitUtil.showLocationDeniedDialog(activity)
                    }
                    // We have the permissions, just handle the location enabled flag
                    else if (!locationEnabled) {
                        locationTracker.requestLocationSettings(activity)
                            .observe(fragment.viewLifecycleOwner) { it }
                    } else if (hasLocationPermission) {
                        MaterialDialog(activity).show {
                            title(R.string.intro_location_available_title)
                            message(R.string.intro_location_available_description)
                            positiveButton(R.string.popup_okay) {
                                it.dismiss()
                            }
                        }
                    }
                }
                // We don't have the permissions, request them
                else -> {
                    // The report is stored on the fragment so that the next tap can reach the
                    // permanent-denial branch above.
                    val permissionLiveData = locationTracker.requestPermissions(activity)
                    permissionLiveData.observe(fragment.viewLifecycleOwner) { permissionsReport ->
                        if (permissionsReport != null) {
                            fragment.permissionsReport = permissionsReport
                            val enabled = locationTracker.isLocationEnabled()
                            // Only a full grant with location switched off leads to a settings
                            // request; a partial grant is just recorded.
                            if (permissionsReport.areAllPermissionsGranted() && !enabled) {
                                fragment.activity?.let { currentActivity ->
                                    locationTracker.requestLocationSettings(currentActivity)
                                        .observe(fragment.viewLifecycleOwner) { it }
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}
