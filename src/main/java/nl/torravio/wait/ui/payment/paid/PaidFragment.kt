/*
 * Dialog fragment that shows the paid layout, inflated without attaching it to the container.
 */
package nl.torravio.wait.ui.payment.paid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nl.torravio.wait.R
import nl.torravio.wait.util.WaitDialogFragment

class PaidFragment : WaitDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        return inflater.inflate(R.layout.fragment_paid, container, false)
    }

    /**
     * Only calls through to WaitDialogFragment, so whatever that class does once the view exists
     * still runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
