/*
 * Shows three buttons that each send a gender code to the login API, then swaps this screen for
 * the logged-in screen. A click hides the buttons and shows a progress bar. A liveData block then
 * runs the patch request on the IO dispatcher. When a value is emitted, the observer pops this
 * destination and navigates with justLoggedIn set to true. The binding is nullable, so the UI
 * updates are skipped when no view is bound.
 */
package nl.torravio.wait.ui.account.genderselector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.liveData
import androidx.navigation.fragment.findNavController
import nl.torravio.wait.databinding.FragmentGenderSelectorBinding
import kotlinx.coroutines.Dispatchers
import nl.torravio.wait.R
import nl.torravio.wait.networking.request.PatchGenderRequest

class GenderSelectorFragment : Fragment() {

    private val viewModel: GenderSelectorViewModel by viewModels()
    private var binding: FragmentGenderSelectorBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_gender_selector, container, false)
        binding = FragmentGenderSelectorBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            maleButton.setOnClickListener { selectGender("M") }
            femaleButton.setOnClickListener { selectGender("F") }
            nonBinaryButton.setOnClickListener { selectGender("X") }
        }
    }

    /**
     * Public so that the click listener classes can call it too. It must run while the view
     * exists, because viewLifecycleOwner throws when there is no view.
     */
    fun selectGender(gender: String) {
        binding?.apply {
            buttonContainer.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
        }

        // The block starts only once the LiveData has an active observer, which the observe call
        // below provides.
        val result = liveData(Dispatchers.IO) {
            emit(viewModel.repository.api.patchGender(PatchGenderRequest(gender)))
        }

        result.observe(viewLifecycleOwner) {
            // Removes the current destination, inclusive, before navigating; -1 is used when there
            // is no current destination.
            findNavController().popBackStack(findNavController().currentDestination?.id ?: -1, true)
            findNavController().navigate(
                R.id.loggedInFragment,
                bundleOf("justLoggedIn" to true)
            )
        }
    }

}
