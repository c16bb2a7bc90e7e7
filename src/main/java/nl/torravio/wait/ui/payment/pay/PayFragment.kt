package nl.torravio.wait.ui.payment.pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import nl.torravio.wait.R
import nl.torravio.wait.util.WaitDialogFragment
import nl.torravio.wait.views.WaitHeader

/**
 * The pay dialog: hosts the pay flow (method, iDEAL bank, payment) for the product and gift user
 * in its arguments.
 */
class PayFragment : WaitDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pay, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<WaitHeader>(R.id.waitHeader).titleText = getString(R.string.payment_title)
        if (savedInstanceState == null) {
            // The start destination (the method list) gets this dialog's product and gift user.
            (childFragmentManager.findFragmentById(R.id.nav_host_pay) as NavHostFragment)
                .navController.setGraph(R.xml.pay_navigation, arguments)
        }
    }
}
