/*
 * Shows a floating action button whose badge counts the nearby results held by GTFSManager, and
 * whose icon tint and progress bar follow that state. The badge is created only after the button's
 * first layout pass. Until then badge is null, and updateBadgeCount only retints the icon. Three
 * LiveData observers feed into updateBadgeCount or the progress bar: nearby results, the loading
 * flag and SessionManager's session flag. All three are bound to the view lifecycle. Clicking the
 * button hands off to GtfsNearbyPickerClickListener.
 */
package nl.torravio.wait.ui.gtfs

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat.getColor
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import nl.torravio.wait.databinding.FloatingButtonBinding
import nl.torravio.wait.R
import nl.torravio.wait.managers.GTFSManager
import nl.torravio.wait.managers.SessionManager
import kotlin.math.max

/**
 * Fragment that shows the floating button with a badge for the nearby GTFS results.
 */
class GTFSFloatingButtonFragment : Fragment() {

    /**
     * Set in onCreateView and null before it, so the other methods reach views only through
     * null-safe calls.
     */
    private var binding: FloatingButtonBinding? = null

    /**
     * Badge on floating action button with the number of nearby results.
     */
    private var badge: BadgeDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FloatingButtonBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    /**
     * Zero, used both as the initial badge number and as the count when the nearby list is null.
     */
    private val NO_VALUE: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts with the sub-text tint; updateBadgeCount switches to the primary text tint once
        // results exist.
        setIconColor(false)

        binding?.floatingActionButton?.setOnClickListener(GtfsNearbyPickerClickListener())

        binding?.floatingActionButton?.viewTreeObserver
            ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val button = binding?.floatingActionButton ?: return
                    // Removes itself at once, so the badge is created and attached only on the
                    // first layout pass, not on every relayout.
                    button.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    badge = BadgeDrawable.create(requireContext())
                    badge?.number = NO_VALUE
                    badge?.horizontalOffset = 30
                    badge?.verticalOffset = 20
                    badge?.backgroundColor = getColor(requireContext(), R.color.waitDanger)
                    badge?.isVisible = false
                    BadgeUtils.attachBadgeDrawable(
                        badge!!,
                        button
                    )

                    // Catches up with results that arrived before the badge existed, since earlier
                    // updateBadgeCount calls found badge null.
                    updateBadgeCount()
                }
            })

        val gtfsManager = GTFSManager.getInstance()

        val nearbyLiveData = gtfsManager.nearbyLiveData
        nearbyLiveData.observe(viewLifecycleOwner) {
            updateBadgeCount()
        }

        val loadingLiveData = gtfsManager.loadingLiveData
        // The spinner shows only while loading and before any nearby list has been received; a
        // refresh over an existing list, even an empty one, keeps it hidden.
        loadingLiveData.observe(viewLifecycleOwner) { isRefreshing ->
            binding?.progressBar?.visibility =
                if (isRefreshing && GTFSManager.getInstance().nearbyLiveData.value == null)
                    View.VISIBLE else View.GONE
        }

        val sessionLiveData = SessionManager.getInstance().sessionActive
        // Re-evaluated because an active session hides the badge.
        sessionLiveData.observe(viewLifecycleOwner) {
            updateBadgeCount()
        }

        // Applies the current values right away.
        updateBadgeCount()
    }

    private fun updateBadgeCount() {
        val gtfsManager = GTFSManager.getInstance()

        val nearby = gtfsManager.nearbyLiveData.value
        // A null list counts as 0; three results give 3.
        badge?.number = max(NO_VALUE, nearby?.size ?: NO_VALUE)
        // Hidden when the list is null or empty, or while a session is active; a null session
        // value counts as inactive.
        badge?.isVisible = !nearby.isNullOrEmpty() &&
            SessionManager.getInstance().sessionActive.value != true
        setIconColor(!nearby.isNullOrEmpty())
    }

    private fun setIconColor(isDark: Boolean) {
        // Returns quietly when the view is gone.
        val icon = binding?.floatingActionButtonIcon ?: return
        DrawableCompat.setTintList(
            DrawableCompat.wrap(icon.drawable),
            if (isDark) ColorStateList.valueOf(getColor(requireContext(), R.color.colorPrimaryText))
            else ColorStateList.valueOf(getColor(requireContext(), R.color.colorPrimarySubText))
        )
    }
}
