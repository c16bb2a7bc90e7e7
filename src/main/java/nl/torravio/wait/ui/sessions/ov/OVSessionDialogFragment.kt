/*
 * Supplies the view for a dialog fragment by inflating the fragment_ov_session layout; the other
 * two overrides only pass through to WaitDialogFragment.
 */
package nl.torravio.wait.ui.sessions.ov

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nl.torravio.wait.R
import nl.torravio.wait.util.WaitDialogFragment

class OVSessionDialogFragment : WaitDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves the inflated view unattached, so the fragment adds it itself;
        // container only supplies layout parameters.
        return inflater.inflate(R.layout.fragment_ov_session, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
