/*
 * Hosts the app's bottom-navigation shell: it inflates the container layout, ties the bottom bar
 * and the side drawer to a child NavController, and handles EventBus navigation events only
 * between onStart and onStop. After the view is laid out it may run a Spotlight tutorial over the
 * bottom bar and tagged views, retrying every 500 ms until targets exist, while an input-blocker
 * view covers the screen. The end of the tutorial is saved in Paper storage under "main_tutorial".
 * A destination listener keeps the checked bottom tab in step with the back stack and reroutes to
 * the read screen while pendingReadNavigation is set.
 */
package nl.torravio.wait.ui.container

import nl.torravio.wait.util.dpToPxF
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigation.NavigationView
import com.takusemba.spotlight.OnSpotlightListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.shape.Shape
import nl.torravio.wait.databinding.ContainerBinding
import app.state.BasicPackageEvent
import app.state.EmptyArgs
import app.state.NavDestinationHolder
import events.NewIntentEvent
import events.SetSelectedBottomTabEvent
import events.TutorialCompletedEvent
import io.paperdb.Book
import io.paperdb.Paper
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.nav.ContainerNavListener
import nl.torravio.wait.R
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.util.WaitUtil
import nl.torravio.wait.util.WindowInsetsStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.shape.RoundedRectangle

class ContainerFragment : Fragment() {


    /**
     * Non-null only between onCreateView and onDestroyView; reads outside that window see null.
     */
    private var binding: ContainerBinding? = null
    /**
     * The running tutorial; a click on any overlay advances it through next().
     */
    var spotlight: Spotlight? = null
    /**
     * While true, arriving at magazineIterationsFragment is replaced by navigation_read; cleared
     * on every destination change that is not rerouted.
     */
    var pendingReadNavigation = false
    /**
     * Set to false once a tutorial starts, so shouldShowTutorial turns false for this instance and
     * pending retries cannot start a second one.
     */
    private var tutorialEnabled = true

    companion object {
        /**
         * Walks up the view tree until it finds CoordinatorLayout layout params, then returns
         * their behavior only if it is a BottomSheetBehavior. It stops at the first coordinator
         * child even when that child has some other behavior. It returns null once a parent is no
         * longer a View.
         */
        @JvmStatic
        fun findBottomSheetBehavior(view: View): BottomSheetBehavior<*>? {
            val params = view.layoutParams
            if (params is CoordinatorLayout.LayoutParams) {
                val behavior = params.behavior
                if (behavior is BottomSheetBehavior<*>) {
                    return behavior
                }
            } else {
                val parent = view.parent
                if (parent is View) {
                    return findBottomSheetBehavior(parent)
                }
            }
            return null
        }
    }

    /**
     * Builds one tutorial step covering all anchors and returns null when the fragment has no
     * context. With anchors at container rects (0,0,100,50) and (100,0,200,50), the target rect
     * becomes (0,0,200,50) and the anchor point becomes (100,25). The shape lambda receives that
     * union rect.
     */
    private fun createSpotlightTarget(
        @LayoutRes layout: Int,
        shape: (rect: Rect) -> Shape,
        vararg anchorViews: View,
    ): Target? {
        val context = this.context ?: return null
        val inflater = LayoutInflater.from(context)
        val location = IntArray(2)
        val targetRect = Rect()
        for (anchorView in anchorViews) {
            val rect = Rect()
            anchorView.getDrawingRect(rect)
            // Translate the anchor's rect into the container's coordinates
            binding?.container?.offsetDescendantRectToMyCoords(anchorView, rect)
            // Grows targetRect to cover each anchor; the first union into the empty Rect just
            // copies the anchor's rect.
            targetRect.union(rect)
            println(targetRect)
        }
        val firstAnchor = anchorViews.firstOrNull()

        // With no anchors, the point stays at (0,0) and the rect stays empty.
        if (firstAnchor != null) {
            // Calculate the center
            location[0] = targetRect.centerX()
            location[1] = targetRect.centerY()
        }
        val container = FrameLayout(context)
        val builder = Target.Builder()
            .setAnchor(PointF(location[0].toFloat(), location[1].toFloat()))
            .setShape(shape(targetRect))
        // With a root and the default attachToRoot, inflate returns the FrameLayout itself, so the
        // click listener below covers the whole overlay.
        val overlay = inflater.inflate(
            layout, container
        )
        overlay.setOnClickListener {
            spotlight?.next()
        }
        return builder.setOverlay(overlay).build()
    }

    /**
     * Collects the locations tab button, found inside the BottomNavigationMenuView, and the views
     * tagged "session_indicator" and "gtfs_button", then starts a Spotlight over them. The order
     * is the session indicator, then locations, then GTFS. The locations step is added only
     * together with the indicator. An early return, such as a detached activity or a failed
     * target, also skips the 5-second input-blocker timer at the end.
     */
    private fun showTutorial() {
        val book = Paper.book()
        if (shouldShowTutorial()) {
            val view = view
            if (view != null) {
                val navView: BottomNavigationView = view.findViewById(R.id.nav_view)
                val indic = view.findViewWithTag<View>("session_indicator")
                val gtfsButton = view.findViewWithTag<View>("gtfs_button")
                var locationsMenuItem: View? = null
                for (child in navView.children) {
                    if (child is BottomNavigationMenuView) {
                        for (menuChild in child.children) {
                            if (menuChild.id == R.id.navigation_locations) {
                                locationsMenuItem = menuChild
                            }
                        }
                    }
                }
                val mainActivity = activity ?: return
                val targets = ArrayList<Target>()
                if (locationsMenuItem != null) {
                    val locationsTarget = createSpotlightTarget(
                        R.layout.spotlight_locations_overlay,
                        { _ -> RoundedRectangle(dpToPxF(75f), dpToPxF(55f)) },
                        locationsMenuItem,
                    ) ?: return


                    if (indic != null) {
                        val offsetPoint = Point(0, (-(indic.height * 3.5)).roundToInt())
                        val sessionIndicatorTarget = createSpotlightTarget(
                            R.layout.spotlight_session_indicator_overlay,
                            { _ -> Circle(dpToPxF(10f)) },
                            indic,
                        ) ?: return
                        // On a tablet surrounding no step is added, so the targets list stays
                        // empty.
                        if (!WaitUtil.isTabletSurroundingSet()) {
                            targets.add(sessionIndicatorTarget)
                            targets.add(locationsTarget)
                        }

                    }
                    if (gtfsButton != null) {
                        val offsetPoint = Point(0, (-(gtfsButton.height * 3.5)).roundToInt())
                        val gtfsButtonTarget = createSpotlightTarget(
                            R.layout.spotlight_gtfs_overlay,
                            { _ -> Circle(dpToPxF(35f)) },
                            gtfsButton,
                        ) ?: return
                        if (!WaitUtil.isTabletSurroundingSet()) {
                            targets.add(gtfsButtonTarget)
                        }
                    }
                }

                // An empty list means the tagged views are not in the hierarchy yet.
                if (targets.isNotEmpty()) {
                    tutorialEnabled = false
                    // The cast fails if the activity has no spotlightContainer ViewGroup.
                    spotlight = Spotlight.Builder(mainActivity)
                        .setTargets(targets)
                        .setBackgroundColorRes(R.color.spotlightColor)
                        .setDuration(1000L)
                        .setAnimation(DecelerateInterpolator(2f))
                        .setContainer(mainActivity.findViewById<View>(R.id.spotlightContainer) as ViewGroup)
                        .setOnSpotlightListener(SpotlightCallback(view, mainActivity, book)).build()
                    spotlight?.start()
                } else { // No targets available yet, try again shortly
                    // The retry runs on lifecycleScope, so it is cancelled when the fragment is
                    // destroyed, and it stops once shouldShowTutorial turns false.
                    lifecycleScope.launch {
                        delay(500)

                        withContext(Dispatchers.Main) {
                            showTutorial()
                        }
                    }
                }
            }
        }

        // Fallback that hides the input blocker 5 s after every call that reaches here, whether or
        // not a tutorial started.
        lifecycleScope.launch {
            delay(5000)

            withContext(Dispatchers.Main) {
                activity?.findViewById<View>(R.id.inputBlocker)?.visibility = View.GONE
            }
        }
    }

    private fun shouldShowTutorial(): Boolean {
        val book: Book = Paper.book()
        // True only when no tutorial has started here, "main_tutorial" is not stored as true, and
        // "introduction_done" is stored as true. The non-null default false makes the !! hold when
        // the key is absent.
        return tutorialEnabled && !book.read("main_tutorial", false)!! && book.read("introduction_done", false) == true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ContainerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewIntentEvent(event: NewIntentEvent) {
        throw NullPointerException()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestContact(event : EmptyArgs) {
        // findChildNavController may return null, in which case the request is dropped.
        val navController = findChildNavController(R.id.nav_host_fragment_container)
        navController?.navigate(R.id.navigation_contact, null, null)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetSelectedBottomTabEvent(event: SetSelectedBottomTabEvent)
    {
        // Any event selects the locations tab; the payload is not read.
        val navView: NavigationBarView? = view?.findViewById(R.id.nav_view)
        navView?.selectedItemId = R.id.navigation_locations
    }

    /**
     * Opens the basic package dialog with sliding animations
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowBasicPackageDialogEvent(event: BasicPackageEvent) {
        // Slides in from the right and, on pop, slides back out to the left.
        val navOptionsAll = NavOptions.Builder()
            .setEnterAnim(R.anim.slide_in_right)
            .setExitAnim(R.anim.slide_out_right)
            .setPopEnterAnim(R.anim.slide_in_left)
            .setPopExitAnim(R.anim.slide_out_left)
            .build()

        val exportPath = Bundle(0)
        // Navigation errors, such as a destination unreachable from the current graph node, are
        // printed and not rethrown.
        try {
            findChildNavController(R.id.nav_host_fragment_container)
                ?.navigate(R.id.basicPackageDetailsFragmentDialog, exportPath, navOptionsAll)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means events posted while the
        // fragment is stopped are not delivered to it.
        EventBus.getDefault().register(this)

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Listens to the tutorial's lifecycle, using the view's handler for delays and the activity to
     * reach the input blocker.
     */
    class SpotlightCallback(
        private val view: View,
        private val activity: FragmentActivity,
        private val book: Book,
    ) : OnSpotlightListener {
        override fun onStarted() {

            // allow input again after a slight delay
            view.postDelayed(HideInputBlockerTask(activity), 1000L)
        }

        /**
         * Persisting the flag keeps shouldShowTutorial false on later launches; listeners of
         * TutorialCompletedEvent run before the write.
         */
        override fun onEnded() {
            EventBus.getDefault().post(TutorialCompletedEvent())
            book.write("main_tutorial", true)
        }

        /**
         * Runs on the view's handler one second after the tutorial starts.
         */
        class HideInputBlockerTask(private val activity: FragmentActivity) : Runnable {
            override fun run() {
                activity.findViewById<View?>(R.id.inputBlocker)?.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val navController =
            findChildNavController(R.id.nav_host_fragment_container)
        val navView: BottomNavigationView = view.findViewById(R.id.nav_view)
        val navHeaderView = (activity?.findViewById(R.id.drawer_nav_view) as NavigationView?)
        // Pads the drawer by the system bar insets each time new insets are published, for as long
        // as the view lifecycle is active.
        WindowInsetsStore.windowInsetsLiveData.observe(viewLifecycleOwner) { insets ->
                navHeaderView?.updatePadding(
                    top = insets.systemWindowInsetTop,
                    bottom = insets.systemWindowInsetBottom
                )
        }

        navView.menu.findItem(R.id.navigation_locations)?.isVisible = !WaitUtil.isTabletSurroundingSet()
        // The !! throws if the child NavController cannot be found.
        navView.setupWithNavController(navController!!)
        navHeaderView?.setNavigationItemSelectedListener(DrawerItemSelectedListener(navHeaderView, this, navController))

        // The blocker covers the screen until SpotlightCallback or the 5-second fallback hides it.
        if (shouldShowTutorial()) {
            if (!WaitUtil.isTabletSurroundingSet()) {
                activity?.findViewById<View>(R.id.inputBlocker)?.visibility = View.VISIBLE
            }
        }
        if (!WaitUtil.isTabletSurroundingSet()){
            // Posting defers the tutorial until after layout, so anchor views have sizes and
            // positions.
            view.post(::showTutorial)
        }  else {
            activity?.let {
                // The empty observer only keeps the location-settings LiveData active for the
                // view's lifetime.
                GpsLocationTracker.getInstance().requestLocationSettings(it)
                .observe(viewLifecycleOwner) {}
            }
        }
        navController.addOnDestinationChangedListener(BottomNavDestinationListener(navView, this ))

        // This replaces the item-selected listener that setupWithNavController installed; the
        // destination listener that it added stays in place.
        navView.setOnItemSelectedListener(ContainerNavListener(this, navController))

    }
    /**
     * Keeps the checked tab consistent when the new destination is not itself a tab. It walks the
     * back stack from newest to oldest, skipping the current entry, and checks the first tab it
     * finds. With a stack of locations, detail and sub, where only locations is a tab, opening sub
     * checks locations.
     */
    class BottomNavDestinationListener(private val view: BottomNavigationView, private val fragment: ContainerFragment) : NavController.OnDestinationChangedListener {

        override fun onDestinationChanged(
            controller: NavController,
            destination: NavDestination,
            arguments: Bundle?,
        ) {
            if (destination.id != view.selectedItemId) {
                // Check the tab of the nearest earlier back stack entry
                var selected = false
                for (backStackEntry in controller.currentBackStack.value.asReversed().drop(1)) {
                    for (childIndex in 0 until view.menu.size()) {
                        val child = view.menu.getItem(childIndex)
                        // The selected flag stops later, older entries from overriding the nearest
                        // match.
                        if (backStackEntry.destination.id == child.itemId && !selected) {
                            child.isChecked = true
                            selected = true
                        }
                    }
                }
            }
            // The elvis operator binds tighter than ==, so a missing magazineIterationsFragment
            // compares against -1 and never matches.
            if (destination.id == controller.findDestination(R.id.magazineIterationsFragment)?.id ?: -1 && fragment.pendingReadNavigation) {
                // Replaces the iterations screen with the read screen and passes the same
                // arguments. The return keeps the flag set, and the navigate call fires this
                // listener again for navigation_read, which then posts the holder and clears the
                // flag.
                controller.popBackStack()
                controller.navigate(
                    R.id.navigation_read,
                    arguments,
                    NavOptions.Builder().build()
                )
                return
            }
            // Announces every destination that is not rerouted above.
            EventBus.getDefault().post(NavDestinationHolder(destination))
            fragment.pendingReadNavigation = false
        }

    }

}
