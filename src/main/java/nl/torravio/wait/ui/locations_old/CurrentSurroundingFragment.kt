/*
 * Shows the surrounding published by the fragment's view model and picks one of four screens: an
 * active-session panel, a paid panel with a book button, an issue panel with a contact button, or
 * the empty "no current" state. onCreateView builds the view binding by hand and onDestroyView
 * clears it, so every view access goes through a nullable binding. onViewCreated first renders the
 * empty state, forwards the session manager's active flag to the view model, and then redraws
 * through showSurrounding on each surrounding the view model emits. Login state, session id and
 * session flag are read fresh on every redraw.
 */
package nl.torravio.wait.ui.locations_old

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import coil.imageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.makeramen.roundedimageview.RoundedImageView
import nl.torravio.wait.databinding.CurrentSurroundingBinding
import nl.torravio.wait.R
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.surrounding.Surrounding
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.ui.container.ContainerClickListener

class CurrentSurroundingFragment : Fragment() {

    /**
     * Holds views only between onCreateView and onDestroyView. Because every use goes through ?.,
     * late callbacks such as a failed image load do nothing once the view is gone.
     */
    private var binding: CurrentSurroundingBinding? = null
    /**
     * Scoped to this fragment, so the same view model instance is kept across view recreation.
     */
    val viewModel by viewModels<CurrentSurroundingViewModel>()

    /**
     * Chooses the panel from login state, session state and distance. For example, distance 40.0
     * and range 50 gives 40.0 < 50.0, which means inside range, and a paid surrounding then shows
     * the book panel.
     */
    private fun showSurrounding(s: Surrounding?) {

        val accessToken = LoginRepository.accessToken
        val isLoggedIn = LoginRepository.hasAccessToken

        // Login is checked before the null check, so a logged-out user sees the empty state even
        // when a surrounding is present.
        if (!isLoggedIn) {
            // not logged in: show the empty state only
            binding?.also {
                it.currentContainer.visibility = View.GONE
                it.noCurrentContainer.visibility = View.VISIBLE
            }
            return
        }

        // Sets the outer containers first. Later branches may hide currentContainer again when no
        // inner panel applies.
        binding?.also {
            it.currentContainer.visibility = if (s != null) View.VISIBLE else View.GONE
            it.noCurrentContainer.visibility = if (s != null) View.GONE else View.VISIBLE
        }

        if (s == null) return

        val sessionManager = SessionManager.getInstance()


        // A null banner starts no load and leaves the image view unchanged.
        s.banner.also { url ->
            if (url != null) {

                // Coil loads the banner asynchronously into the view through its request target.
                binding?.surroundingImage?.let { roundedImageView ->

                    roundedImageView.context.imageLoader.enqueue(
                        ImageRequest.Builder(roundedImageView.context)
                            .data(url)
                            .target(roundedImageView)
                            .listener(object : ImageRequest.Listener {
                                override fun onStart(request: ImageRequest) {}
                                override fun onSuccess(request: ImageRequest, result: SuccessResult) {}
                                override fun onCancel(request: ImageRequest) {}
                                // On failure, a second request loads a fixed placeholder image
                                // into the same view. This is skipped if the binding has been
                                // cleared by then.
                                override fun onError(
                                    request: ImageRequest,
                                    result: ErrorResult
                                ) {
                                    // use placeholder
                                    binding?.surroundingImage?.let { image ->
                                        image.context.imageLoader.enqueue(
                                            ImageRequest.Builder(image.context)
                                                .data("https://cdn.example/app/placeholder.jpeg")
                                                .target(image)
                                                .build()
                                        )
                                    }
                                }
                            })
                            .build()
                    )
                }
            }
        }

        // An active session at this surrounding requires both an id match and the flag being
        // exactly true. A null LiveData value counts as not active.
        if (
            (sessionManager.currentSessionId == s.id) && (sessionManager.sessionActive.value == true)
        ) {
            binding?.welcomeTextOnsite?.also {
                it.text = String.format(getString(R.string.highlighted_surrounding_welcome), s.name)
            }
            binding?.also {
                it.onSiteContainer.visibility = View.VISIBLE
                it.offSitePremiumContainer.visibility = View.GONE
                it.onSiteIssueContainer.visibility = View.GONE
            }
        } else if (s.distanceToUser < (s.gps?.range?.toDouble() ?: 0.0)) {
            // Being paid takes precedence over session state: the book panel shows even while a
            // session at another surrounding is active.
            if (s.paid) {

                binding?.welcomeText?.also {
                    it.text =
                        String.format(getString(R.string.highlighted_surrounding_welcome), s.name)
                }

                binding?.also {
                    it.onSiteContainer.visibility = View.GONE
                    it.offSitePremiumContainer.visibility = View.VISIBLE
                    it.onSiteIssueContainer.visibility = View.GONE

                    // A new listener is bound on every redraw, so it always refers to the
                    // surrounding currently shown.
                    it.bookButton.setOnClickListener(
                        SurroundingLinkListener(this@CurrentSurroundingFragment, s)
                    )
                }

            } else if (sessionManager.sessionActive.value != true) {

                // Reached when inside range, not paid, and no session active.
                binding?.welcomeTextOnsiteIssue?.also {
                    it.text =
                        String.format(getString(R.string.highlighted_surrounding_welcome), s.name)
                }
                binding?.also {
                    it.onSiteContainer.visibility = View.GONE
                    it.offSitePremiumContainer.visibility = View.GONE
                    it.onSiteIssueContainer.visibility = View.VISIBLE

                    // The listener receives this fragment and the fixed argument 1.
                    it.contactButton.setOnClickListener(
                        ContainerClickListener(this@CurrentSurroundingFragment, 1)
                    )
                }
            } else {
                // Inside range, not paid, and a session active somewhere other than this
                // surrounding: nothing is shown.
                binding?.also {
                    it.currentContainer.visibility = View.GONE
                    it.noCurrentContainer.visibility = View.VISIBLE
                }
            }
        } else {
            // Outside range, or no usable range, and not in a session here.
            binding?.also {
                it.currentContainer.visibility = View.GONE
                it.noCurrentContainer.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps the destroyed view tree from being held past the view's
        // lifetime.
        binding = null
    }

    /**
     * Inflates without attaching to the container and looks up each required id. Lookup stops at
     * the first absent id with a NullPointerException naming its resource.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, b: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_current_surrounding, container, false)
        val view = rootView
        // every view of the layout must exist; the first missing one is reported by name
        val bookButton = ViewBindings.findChildViewById<View>(view, R.id.bookButton) as Button?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.bookButton)}")
        val contactButton = ViewBindings.findChildViewById<View>(view, R.id.contactButton) as Button?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.contactButton)}")
        // This lookup is not assigned; it only checks that the view exists and has the expected
        // type.
        ViewBindings.findChildViewById<View>(view, R.id.container) as LinearLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.container)}")
        val currentContainer = ViewBindings.findChildViewById<View>(view, R.id.currentContainer) as ConstraintLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.currentContainer)}")
        ViewBindings.findChildViewById<View>(view, R.id.newPriceText) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.newPriceText)}")
        val noCurrentContainer = ViewBindings.findChildViewById<View>(view, R.id.noCurrentContainer) as ConstraintLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.noCurrentContainer)}")
        val offSitePremiumContainer = ViewBindings.findChildViewById<View>(view, R.id.offSitePremiumContainer) as LinearLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.offSitePremiumContainer)}")
        ViewBindings.findChildViewById<View>(view, R.id.offSitePremiumText) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.offSitePremiumText)}")
        val oldPriceText = ViewBindings.findChildViewById<View>(view, R.id.oldPriceText) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.oldPriceText)}")
        val onSiteContainer = ViewBindings.findChildViewById<View>(view, R.id.onSiteContainer) as LinearLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.onSiteContainer)}")
        val onSiteIssueContainer = ViewBindings.findChildViewById<View>(view, R.id.onSiteIssueContainer) as LinearLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.onSiteIssueContainer)}")
        ViewBindings.findChildViewById<View>(view, R.id.onSiteIssueText) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.onSiteIssueText)}")
        ViewBindings.findChildViewById<View>(view, R.id.onSiteText) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.onSiteText)}")
        val surroundingImage = ViewBindings.findChildViewById<View>(view, R.id.surroundingImage) as RoundedImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.surroundingImage)}")
        val welcomeText = ViewBindings.findChildViewById<View>(view, R.id.welcomeText) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.welcomeText)}")
        val welcomeTextOnsite = ViewBindings.findChildViewById<View>(view, R.id.welcomeTextOnsite) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.welcomeTextOnsite)}")
        val welcomeTextOnsiteIssue = ViewBindings.findChildViewById<View>(view, R.id.welcomeTextOnsiteIssue) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.welcomeTextOnsiteIssue)}")
        // The binding requires a LinearLayout root. Any other root type throws ClassCastException
        // here.
        val root = view as LinearLayout
        // The arguments are positional, so their order must match the binding constructor's
        // parameter order.
        binding = CurrentSurroundingBinding(
            root,
            bookButton,
            contactButton,
            currentContainer,
            noCurrentContainer,
            offSitePremiumContainer,
            oldPriceText,
            onSiteContainer,
            onSiteIssueContainer,
            surroundingImage,
            welcomeText,
            welcomeTextOnsite,
            welcomeTextOnsiteIssue
        )
        return root
    }

    override fun onViewCreated(view: View, b: Bundle?) {
        super.onViewCreated(view, b)

        // Renders before any data arrives. With a null surrounding, both the logged-in path and
        // the logged-out path end in the empty state.
        showSurrounding(null)

        // OR keeps the existing paint flags and adds strike-through to the old price.
        binding?.oldPriceText?.also {
            it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        val inSessionObserver = SessionManager.getInstance().sessionActive
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, which
        // avoids a duplicate observer after the view is recreated.
        inSessionObserver.observe(viewLifecycleOwner) {
            inSession ->
            viewModel.onInSession(inSession)
        }

        // Each emission redraws from scratch. Session changes affect the screen only through what
        // the view model emits here, since the session observer above does not call
        // showSurrounding.
        viewModel.surroundingLiveData.observe(viewLifecycleOwner) { s ->

            showSurrounding(s)

        }
    }
}
