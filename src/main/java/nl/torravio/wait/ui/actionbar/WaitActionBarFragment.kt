/*
 * Fragment for the app's action bar: it inflates the bar, wires the back, drawer and search
 * buttons, and publishes whether search is open and the debounced search text as LiveData.
 * onCreateView checks that every required view exists and builds the binding. onViewCreated then
 * applies window insets to the top margin, registers a ViewObserver in ActivityRegistry, attaches
 * the listeners and reapplies the flags kept in the arguments bundle. showBackButton and
 * hideSearch write those flags back into the arguments, so refresh or a recreated view can apply
 * them again. setSearchVisible fades the search container in or out over 250 ms and moves the
 * keyboard; onPause closes search, and onViewStateRestored reopens the container without
 * animation.
 */
package nl.torravio.wait.ui.actionbar

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import bd.ActivityRegistry
import nl.torravio.wait.databinding.ActionBarBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.util.TextChangedAdapter
import nl.torravio.wait.util.WaitUtil
import nl.torravio.wait.util.WindowInsetsStore
import y5.ViewObserver

class WaitActionBarFragment : Fragment() {

    private companion object {
        /**
         * Top margin used when the "inset_safe_area" argument is false.
         */
        const val NO_VALUE = 0
    }

    /**
     * Set only by showBackButton; the return-URL observer keeps the back button visible while this
     * is true, even without a return URL scheme.
     */
    var backButtonEnabled: Boolean = false
    /**
     * Looked up from the activity's rootContainer in onViewCreated; stays null without an activity
     * or that view.
     */
    var drawerLayout: DrawerLayout? = null
    /**
     * Kept so onDestroy can untrack the same observer it registered.
     */
    private var viewObserver: ViewObserver? = null
    /**
     * Null until onCreateView; every use is null-safe, so calls made earlier change no views,
     * though hideSearch and showBackButton still record their flags.
     */
    var binding: ActionBarBinding? = null
    private val searchActiveData = MutableLiveData(false)
    val searchActiveLiveData = searchActiveData as LiveData<Boolean>
    private val searchTextData = MutableLiveData("")
    val searchTextLiveData = searchTextData as LiveData<String>
    /**
     * Aliases that return the same LiveData objects as searchTextLiveData and
     * searchActiveLiveData.
     */
    val searchString: LiveData<String> get() = searchTextLiveData
    val inSearchMode: LiveData<Boolean> get() = searchActiveLiveData

    /**
     * Applies the flags given in the arguments (back button, no search) again, for an action bar
     * added from code.
     */
    fun refresh() {
        // Flags are only read, never cleared, so a false or missing flag leaves the current state
        // untouched.
        if (arguments?.getBoolean("enable_back_button", false) == true) {
            showBackButton()
        }
        if (arguments?.getBoolean("disable_search", false) == true) {
            hideSearch()
        }
    }

    fun hideSearch() {
        arguments = arguments ?: Bundle()
        arguments?.putBoolean("disable_search", true)
        // Only the search button is hidden; an already open search container is left as it is.
        binding?.searchButton?.visibility = View.GONE
    }

    fun showBackButton() {
        arguments = arguments ?: Bundle()
        arguments?.putBoolean("enable_back_button", true)
        // The back button takes the drawer button's place.
        binding?.drawerButton?.visibility = View.GONE
        binding?.backButton?.visibility = View.VISIBLE
        backButtonEnabled = true
    }

    fun setSearchVisible(newState: Boolean) {
        binding?.apply {
            // Without a search input the whole method does nothing, including the LiveData update.
            val searchInput = searchInput ?: return@apply
            if (newState) {
                // Marked active before the fade starts, so observers see true while the animation
                // runs.
                searchActiveData.value = true
                val context = context
                if (context != null) {
                    // The keyboard is requested only while the fragment has a context.
                    searchInput.requestFocus()
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                        searchInput,
                        InputMethodManager.SHOW_IMPLICIT
                    )
                }
                searchContainer?.let {
                    // Made visible first because the one-value ObjectAnimator fades from the
                    // current alpha to 1.
                    searchContainer.visibility = View.VISIBLE
                    ObjectAnimator.ofFloat(searchContainer, "alpha", 1.0f).apply {
                        duration = 250
                        start()
                    }
                }
            } else {
                // Clearing the text goes through the text listener, which publishes an empty
                // search string after its 300 ms delay.
                searchInput.text?.clear()
                searchActiveData.value = false
                WaitUtil.hideKeyboard(context, searchContainer)
                searchContainer?.let {
                    ObjectAnimator.ofFloat(searchContainer, "alpha", 0.0f).apply {
                        duration = 250
                        start()
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                            }

                            // The container is removed from layout only after the fade-out, so the
                            // fade stays visible.
                            override fun onAnimationEnd(animation: Animator) {
                                binding?.searchContainer?.visibility = View.GONE
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }
                        })
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_wait_action_bar, container, false)

        val backButton = view.findViewById<ImageButton>(R.id.back_button)
        val drawerButton = view.findViewById<ImageButton>(R.id.drawer_button)
        val inputSearch = view.findViewById<EditText>(R.id.inputSearch)
        val searchButton = view.findViewById<ImageButton>(R.id.searchButton)
        val searchCloseButton = view.findViewById<ImageButton>(R.id.searchCloseButton)
        val searchContainer = view.findViewById<ConstraintLayout>(R.id.searchContainer)
        val session = view.findViewById<FragmentContainerView>(R.id.sessionIndicator)
        val logo = view.findViewById<ImageView>(R.id.waitLogo)

        // Every view of the layout is required
        val missingId = when {
            backButton == null -> R.id.back_button
            drawerButton == null -> R.id.drawer_button
            inputSearch == null -> R.id.inputSearch
            searchButton == null -> R.id.searchButton
            searchCloseButton == null -> R.id.searchCloseButton
            searchContainer == null -> R.id.searchContainer
            session == null -> R.id.sessionIndicator
            logo == null -> R.id.waitLogo
            else -> null
        }
        if (missingId != null) {
            throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(missingId))
            )
        }

        // Built by hand, and it assumes the layout root is a ConstraintLayout; the session
        // indicator and logo are checked but not stored in the binding.
        binding = ActionBarBinding(
            view as ConstraintLayout,
            backButton, drawerButton, inputSearch, searchButton, searchCloseButton, searchContainer
        )

        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        viewObserver?.apply {
            // Untracked in onDestroy, not when the view is destroyed, so the entry outlives the
            // view.
            ActivityRegistry.unTrack(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Closing on pause clears the text and hides the keyboard, so search is never left open
        // across a pause.
        setSearchVisible(false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every inset change; only the top margin changes, and it takes the system window
        // top inset unless "inset_safe_area" is false. Exceptions such as non-margin layout params
        // are printed and ignored.
        WindowInsetsStore.windowInsetsLiveData.observe(viewLifecycleOwner) {
            try {
                val lp = view.layoutParams as ViewGroup.MarginLayoutParams
                val insetSafeArea = arguments?.getBoolean("inset_safe_area", true) ?: true
                lp.setMargins(
                    lp.leftMargin,
                    if (insetSafeArea) it.systemWindowInsetTop else NO_VALUE,
                    lp.rightMargin,
                    lp.bottomMargin
                )
                view.layoutParams = lp
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val activity = activity

        activity?.apply {
            // A new observer is created for each view and stored in ActivityRegistry.entries,
            // paired with this activity.
            viewObserver =
                ViewObserver(view, this@WaitActionBarFragment)
            viewObserver?.let { observer ->
                ActivityRegistry.unTrack(observer)
                ActivityRegistry.entries[observer] =
                    ActivityRegistry(this, observer)
            }
        }

        drawerLayout = activity?.findViewById(R.id.rootContainer)

        // In tablet surroundings, the drawer button and the session indicator are hidden and the
        // drawer gets no click listener.
        if (WaitUtil.isTabletSurroundingSet()) {
            binding?.drawerButton?.visibility = View.GONE
            val session = view.findViewById<View>(R.id.sessionIndicator)
            session.visibility = View.GONE
        } else {
            binding?.drawerButton?.setOnClickListener(
                DrawerClickListener(
                    this
                )
            )
        }
        binding?.searchButton?.setOnClickListener({ setSearchVisible(true) })
        binding?.searchCloseButton?.setOnClickListener({ setSearchVisible(false) })

        binding?.searchInput?.let {
            it.addTextChangedListener(object : TextChangedAdapter() {
                // Holds the latest trimmed text. Because the text is trimmed, a change that only
                // adds outer whitespace matches it and is ignored.
                var lastQuery = ""

                override fun onTextValueChanged(s: String?) {
                    val searchText = s.orEmpty().trim()
                    if (searchText == lastQuery) {
                        return
                    }
                    lastQuery = searchText

                    // Debounce example: typing "a" and then "ab" within 300 ms launches two
                    // coroutines. The first sees lastQuery "ab" and drops its result; the second
                    // publishes "ab". The scope is the fragment's, not the view's.
                    lifecycleScope.launch {
                        delay(300)
                        if (searchText != lastQuery) {
                            return@launch // There is already a newer search scheduled
                        }
                        searchTextData.value = searchText
                    }
                }
            })
        }

        binding?.searchInput?.setOnEditorActionListener(CommandEditorActionListener(
            this
        ))
        binding?.backButton?.setOnClickListener(DismissShareClickListener(
            this, DismissShareClickListener.DISMISS
        ))

        // Flags from the arguments are applied after the listeners are set, so a recreated view
        // shows them again.
        if (arguments?.getBoolean("enable_back_button", false) == true) {
            showBackButton()
        }
        if (arguments?.getBoolean("disable_search", false) == true) {
            hideSearch()
        }

        // Recomputed on each return URL change: the back button is visible when a return URL
        // scheme exists or showBackButton was called, and hidden otherwise.
        WaitUtil.returnUrlLiveDataRef.observe(viewLifecycleOwner) {
            val returnUrlScheme = WaitUtil.getReturnUrlScheme()
            binding?.backButton?.visibility =
                if (returnUrlScheme == null && !backButtonEnabled) View.GONE else View.VISIBLE
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // searchActiveData is a fragment field, so it survives a recreated view; the container is
        // shown at full alpha at once, without the fade.
        if (searchActiveData.value == true) {
            binding?.searchContainer?.visibility = View.VISIBLE
            binding?.searchContainer?.alpha = 1.0f
        }
    }
}
