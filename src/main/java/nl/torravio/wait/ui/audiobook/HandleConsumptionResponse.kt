/*
 * Acts on the start-consumption result: on error it stops, pausing playback and posting a payment
 * wall only for payment required; on success it fetches audio bits, refreshes the deadline and
 * starts collecting playing state.
 */
package nl.torravio.wait.ui.audiobook

import androidx.lifecycle.lifecycleScope
import org.greenrobot.eventbus.EventBus
import app.state.ConfirmDialogArgs
import kotlinx.coroutines.launch
import app.net.results.NetResult
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.networking.WaitNetError
import nl.torravio.wait.ui.payment.wall.PaymentWallDialogFragment
import okhttp3.ResponseBody

internal fun AudioBookFragment.handleConsumptionResponse(response: NetResult<ResponseBody>) {
        response.error?.let {
            if (it == WaitNetError.PAYMENT_REQUIRED) {
                service?.pausePlayback()
                EventBus.getDefault()
                    .post(ConfirmDialogArgs(PaymentWallDialogFragment(), paymentWallListener()))
            }
            // Other errors end here too, with no dialog shown.
            return
        }
        viewModel.value.getAudioBookBits(navArgs.literatureItem)
            .observe(viewLifecycleOwner, fetchAudioBookBitsCallback())
        ConsumptionManager.getInstance().updateDeadlineHeadless()
        // lifecycleScope cancels this collection when the fragment is destroyed.
        lifecycleScope.launch { launchConsumptionCollection() }
    }
