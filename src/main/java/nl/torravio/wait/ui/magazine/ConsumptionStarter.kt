/*
 * Starts consumption of an item through ConsumptionManager, then handles the result on the main
 * thread. Success loads the first page and refreshes the deadline. A payment-required error posts
 * a payment-wall confirm dialog over EventBus. Any other error shows a general error dialog.
 */
package nl.torravio.wait.ui.magazine

import androidx.navigation.fragment.findNavController

import app.state.ConfirmDialogArgs
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.networking.WaitNetError
import nl.torravio.wait.ui.payment.wall.PaymentWallDialogFragment
import org.greenrobot.eventbus.EventBus

internal suspend fun startConsumptionIteration(fragment: MagazineFragment, id: Int) {
    fun promptPayment() {
        EventBus.getDefault().post(ConfirmDialogArgs(
            PaymentWallDialogFragment()
        ) {
            val manager = ConsumptionManager.getInstance()
            // A null deadline counts as reached, so the fragment leaves unless the value is
            // exactly false; otherwise consumption is restarted after the payment dialog.
            if (manager.deadlineReached.value != false) {
                try {
                    fragment.findNavController().popBackStack()
                } catch (exception: Exception) {
                    // navigation errors are ignored
                }
            } else {
                fragment.startConsumption()
            }
        })
    }

    val response = ConsumptionManager.getInstance().startConsumption(id)
    // The flag is set before the response is checked, so it is true even when the call returned an
    // error.
    fragment.consuming = true
    withContext(Dispatchers.Main) {
        response.error?.let {
            println("CONSUME ERR: ${response.error}")
            when (it) {
                WaitNetError.PAYMENT_REQUIRED -> promptPayment()
                // Other errors get the app's general error.
                else -> MaterialDialog(fragment.requireContext()).show {
                    title(R.string.general_error)
                    positiveButton(R.string.general_ok)
                }
            }
        } ?: run {
            fragment.loadPage(1)
            ConsumptionManager.getInstance().updateDeadlineHeadless()
        }
    }
}
