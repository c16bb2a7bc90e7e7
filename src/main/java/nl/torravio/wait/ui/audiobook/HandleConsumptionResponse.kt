package nl.torravio.wait.ui.audiobook

import com.google.android.play.core.assetpacks.d1_2
import eg.c_2
import app.state.ConfirmDialogArgs
import kotlinx.coroutines.launch
import app.net.results.NetResult
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.networking.WaitNetError
import nl.torravio.wait.ui.payment.wall.PaymentWallDialogFragment
import okhttp3.b0_2

internal fun AudioBookFragment.handleConsumptionResponse(response: NetResult<b0_2>) {
        response.error?.let {
            if (it == WaitNetError.PAYMENT_REQUIRED) {
                service?.pausePlayback()
                c_2.b()
                    .e(ConfirmDialogArgs(PaymentWallDialogFragment(), paymentWallListener(), 2))
            }
            // Every error returns here, before bits are fetched or the deadline updated; only
            // PAYMENT_REQUIRED also pauses playback and shows the payment wall.
            return
        }
        // LiveData observe must be called on the main thread.
        viewModel.value.getAudioBookBits(navArgs.literatureItem)
            .observe(viewLifecycleOwner, fetchAudioBookBitsCallback())
        ConsumptionManager.getInstance().updateDeadlineHeadless()
        d1_2.k(this).launch { launchConsumptionCollection() }
    }
