package nl.torravio.wait.ui.locations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.f1_2
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import databinding.FragmentLocationsBinding
import nl.torravio.wait.R
import nl.torravio.wait.util.WindowInsetsStore

public class LocationsFragment : Fragment() {
    /**
     * This is assigned at the end of onCreateView and is null before that, which is why the inset
     * observer reads it with a safe call.
     */
    var binding: FragmentLocationsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_locations, container, false)
        // The layout must contain composeView. If it is absent, a NullPointerException naming the
        // resource is thrown here rather than failing later.
        val composeView = f1_2.k(view, R.id.composeView) as ComposeView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${
                    view.resources.getResourceName(R.id.composeView)
                }",
            )
        // Only checked for presence; it is not kept in the binding
        f1_2.k(view, R.id.gradientComposeView) as ComposeView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${
                    view.resources.getResourceName(R.id.gradientComposeView)
                }",
            )
        // The root view is cast to ConstraintLayout, so the inflated layout's root must be one.
        val binding = FragmentLocationsBinding(view as ConstraintLayout, composeView)
        composeView.setContent {
            LocationsPageComposable(
                fragmentManager = parentFragmentManager,
            )
        }
        this.binding = binding
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Apply the top window inset as the compose view's top margin
        WindowInsetsStore.windowInsetsLiveDataAlias.observe(viewLifecycleOwner) { insets ->
            binding?.composeView?.let {
                // This cast fails unless the compose view's layout params are MarginLayoutParams.
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                // Only the top margin takes the inset; left, right and bottom are written back
                // unchanged. Reassigning layoutParams makes the new margin take effect.
                params.setMargins(params.leftMargin, insets.f(), params.rightMargin, params.bottomMargin)
                it.layoutParams = params
            }
        }
    }
}
