/*
 * Shows a payment wall dialog where the user can watch an ad to get access back.
 * launchDeadlineFlow asks the view model to show the ad, swaps the ad button for a progress
 * indicator, then polls the consumption deadline and dismisses the dialog once consumption is
 * allowed. The view model's products LiveData decides whether the ad button is enabled and whether
 * an ad is preloaded. The binding is set in onCreateView and every other use reads it null-safely.
 */
package nl.torravio.wait.ui.payment.wall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import nl.torravio.wait.databinding.FragmentPaymentWallBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.ui.account.genderselector.WallClickListener
import nl.torravio.wait.util.WaitDialogFragment

class PaymentWallDialogFragment : WaitDialogFragment() {
    private var binding: FragmentPaymentWallBinding? = null
    private val viewModel: PaymentWallViewModel by viewModels()

    companion object {
        private const val INITIAL_ATTEMPT = 0

        fun launchDeadlineFlow(fragment: PaymentWallDialogFragment) {
            val activity = fragment.activity ?: return
            fragment.lifecycleScope.launch {
                // A null result from showAd ends the flow before any UI change, so the button
                // stays as it was.
                fragment.viewModel.showAd(activity) ?: return@launch
                withContext(Dispatchers.Main) {
                    fragment.binding?.progressIndicatorAd?.visibility = View.VISIBLE
                    fragment.binding?.adButton?.visibility = View.GONE
                }
                // Poll a few times until the consumption deadline allows access again
                var attempt = INITIAL_ATTEMPT
                var valid = false
                // Attempts 0 to 3 each wait 500 ms first, so the flow waits about two seconds plus
                // lookup time before giving up.
                while (attempt < 4) {
                    println("try check deadline attempt $attempt")
                    delay(500)
                    if (fragment.checkDeadline()) {
                        valid = true
                        break
                    }
                    attempt += 1
                }
                if (valid) {
                    withContext(Dispatchers.Main) { fragment.dismiss() }
                }
                // This restore runs whether or not the check passed, so after a failed check the
                // button is shown again for another try.
                withContext(Dispatchers.Main) {
                    fragment.binding?.progressIndicatorAd?.visibility = View.GONE
                    fragment.binding?.adButton?.visibility = View.VISIBLE
                }
            }
        }
    }

    private suspend fun checkDeadline(): Boolean {
        val time = withContext(Dispatchers.IO) { ConsumptionManager.getInstance().updateDeadline() }
        // A null deadline from updateDeadline counts as not allowed.
        return time?.canConsume() == true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_payment_wall, container, false)
        val bind = FragmentPaymentWallBinding.bind(view)
        this.binding = bind
        return bind.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.progressIndicator?.visibility = View.GONE
        binding?.adButton?.setOnClickListener(WallClickListener(this, 1))
        // A false value preloads an ad and enables the button. A true value disables it without
        // loading.
        viewModel.products.observe(viewLifecycleOwner) { p ->
            if (!p) {
                viewModel.adRepository.loadAd();
            }
            binding?.adButton?.setEnabled(!p)
        }
    }
}
