/*
 * Asks the consumption manager to start reading the book's epub, then continues on the main
 * thread. On an error it shows the payment wall or a general error dialog. On success it starts
 * the epub download and refreshes the deadline.
 */
package nl.torravio.wait.ui.books

import app.state.ConfirmDialogArgs
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.networking.WaitNetError
import nl.torravio.wait.ui.payment.wall.PaymentWallDialogFragment
import org.greenrobot.eventbus.EventBus

suspend fun BookFragment.loadConsumption() {
    val response = ConsumptionManager.getInstance().startEpubConsumption(args.literatureItem.id)
    // This is set before the response is checked, so it is also true after a failed start.
    consumptionActive = true
    withContext(Dispatchers.Main) {
        val error = response.error
        if (error != null) {
            // A payment-required error shows the payment wall, other errors the app's general error.
            if (error == WaitNetError.PAYMENT_REQUIRED) {
                // The payment wall is posted on EventBus with a ConsumptionDialogListener, which
                // later either leaves the screen or calls startConsumption again.
                EventBus.getDefault().post(
                    ConfirmDialogArgs(
                        PaymentWallDialogFragment(),
                        ConsumptionDialogListener(this@loadConsumption))
                )
            } else {
                MaterialDialog(requireContext()).show {
                    title(R.string.general_error)
                    positiveButton(R.string.general_ok)
                }
            }
        } else {
            restoring = true
            DownloadEpubAction(this@loadConsumption).run()

            ConsumptionManager.getInstance().updateDeadlineHeadless()
        }
    }
}
