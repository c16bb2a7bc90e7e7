/*
 * Fragment in the pay flow that makes the actual payment. onViewCreated creates the purchase and
 * its payment in a coroutine, sets paymentOpened and opens the payment URL in a Custom Tab. The
 * next onResume consumes that flag once, shows a checking text and asks the view model for the
 * status. Every outcome goes through showResult, which posts the result screen on EventBus and
 * dismisses the dialog two fragments up.
 */
package nl.torravio.wait.ui.payment.pay

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.state.ConfirmDialogArgs
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.databinding.FragmentPaymentBinding
import nl.torravio.wait.models.purchases.Purchase
import nl.torravio.wait.ui.account.genderselector.ActionClickListener
import nl.torravio.wait.ui.payment.notpaid.NotPaidFragment
import nl.torravio.wait.ui.payment.paid.PaidFragment
import org.greenrobot.eventbus.EventBus

/**
 * Makes the purchase, opens its payment page and, once the user comes back to the app, asks for
 * the payment status: the pay dialog then closes for the paid or the not-paid screen.
 */
class PaymentFragment : Fragment() {
    private val viewModel: PaymentViewModel by viewModels()
    private val args: PaymentFragmentArgs by navArgs()
    private var binding: FragmentPaymentBinding? = null
    private var purchase: Purchase? = null
    /**
     * True only between opening the payment page and the first onResume after it, so a resume
     * before the page opens does not start a status check.
     */
    private var paymentOpened = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentPaymentBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.closeButton?.setOnClickListener(ActionClickListener(this, 1))
        // Without a product nothing is bought, and the not-paid screen is shown at once.
        val product = args.product ?: return showResult(false)
        lifecycleScope.launch {
            val purchase = viewModel.purchase(product, args.giftUser)
            val payment = purchase?.let { viewModel.pay(it, args.method, args.issuer) }
            if (purchase == null || payment == null) return@launch showResult(false)
            this@PaymentFragment.purchase = purchase
            paymentOpened = true
            CustomTabsIntent.Builder().build().launchUrl(requireContext(), Uri.parse(payment.paymentUrl))
        }
    }

    override fun onResume() {
        super.onResume()
        // Back from the payment page: only the server's status decides paid or not paid.
        val purchase = purchase ?: return
        if (!paymentOpened) return
        // Cleared before checking, so a later resume does not ask for the status again.
        paymentOpened = false
        binding?.statusText?.text = getString(R.string.payment_checking)
        lifecycleScope.launch { showResult(viewModel.isPaid(purchase)) }
    }

    private fun showResult(paid: Boolean) {
        // The parent's parent is taken to be the pay dialog holding the nav host; if it is not a
        // DialogFragment, nothing is dismissed.
        EventBus.getDefault().post(ConfirmDialogArgs(if (paid) PaidFragment() else NotPaidFragment()))
        (parentFragment?.parentFragment as? DialogFragment)?.dismiss()
    }
}
