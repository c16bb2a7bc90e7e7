/*
 * Hosts the locations page in a fragment: onCreateView inflates and binds the layout, sets the
 * compose view to show LocationsPageComposable with the parent fragment manager, and stores the
 * binding. onViewCreated observes shared window insets for the view's lifecycle and keeps the
 * compose view below the top inset. onDestroyView clears the binding.
 */
package nl.torravio.wait.ui.locations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import nl.torravio.wait.databinding.FragmentLocationsBinding
import nl.torravio.wait.R
import nl.torravio.wait.util.WindowInsetsStore

public class LocationsFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, which is why the inset observer
     * reaches it through safe calls.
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
        // The layout must contain composeView and gradientComposeView; bind throws a
        // NullPointerException naming a missing one rather than failing later.
        val binding = FragmentLocationsBinding.bind(view)
        val composeView = binding.composeView
        composeView.setContent {
            LocationsPageComposable(
                parentFragmentManager = parentFragmentManager,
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
                // Assumes the parent gives margin layout params; any other kind makes this cast
                // throw.
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(params.leftMargin, insets.systemWindowInsetTop, params.rightMargin, params.bottomMargin)
                // Assigning layoutParams back requests a new layout, so the changed top margin
                // takes effect.
                it.layoutParams = params
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
