/*
 * Shows the next step only after the user types a fixed release code. A text listener on the code
 * field compares the trimmed input on each change, toggles the next button's visibility and hides
 * the keyboard on a match. The button's clicks are handed to a PlayToggleClickListener built with
 * this fragment and the value 1.
 */
package nl.torravio.wait.ui.release

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import nl.torravio.wait.databinding.ReleaseProtectionBinding
import nl.torravio.wait.ui.audiobook.PlayToggleClickListener
import nl.torravio.wait.util.TextChangedAdapter
import nl.torravio.wait.util.WaitUtil

class ReleaseProtectionFragment : Fragment() {
  private var binding: ReleaseProtectionBinding? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    binding = ReleaseProtectionBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding?.inputCode?.editText?.addTextChangedListener(
        object : TextChangedAdapter() {
          override fun onTextValueChanged(s: String?) {
            // The next button is only revealed once the release code matches
            val show = s?.trim()?.toString() == "Wait5126"

            binding?.nextButton?.visibility = if (show) View.VISIBLE else View.GONE

            if (show) {
              // This runs only on a match, so the keyboard closes as the button appears.
              WaitUtil.hideKeyboard(context, view)
            }
          }
        })

    binding?.nextButton?.setOnClickListener(PlayToggleClickListener(this, 1))
  }
}
