/*
 * A dialog fragment that inflates a fixed layout and does no view setup beyond the base class.
 */
package nl.torravio.wait.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nl.torravio.wait.R
import nl.torravio.wait.util.WaitDialogFragment

class ReleaseInfoDialogFragment : WaitDialogFragment() {
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_release_info_fragment, container, false)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
	}
}
