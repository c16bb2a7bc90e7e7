/*
 * Dialog fragment whose only job is to show the not-paid layout.
 */
package nl.torravio.wait.ui.payment.notpaid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nl.torravio.wait.R
import nl.torravio.wait.util.WaitDialogFragment

class NotPaidFragment : WaitDialogFragment() {
    /**
     * Passing false leaves attaching the view to the fragment machinery; attaching it here as well
     * would add the view twice.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        return inflater.inflate(R.layout.fragment_not_paid, container, false)
    }
}
