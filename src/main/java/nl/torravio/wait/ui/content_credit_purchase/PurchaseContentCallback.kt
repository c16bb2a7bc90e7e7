/*
 * Handles the result of starting a content credit session for the purchase dialog. With session
 * data, it tells the listener the session started for its item and dismisses the dialog. Without
 * data, it prints the error. If the fragment still has an activity and the error gives a localized
 * message, it also shows that message in an error dialog.
 */
package nl.torravio.wait.ui.content_credit_purchase

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss

import app.net.results.ModelResult

import nl.torravio.wait.R
import nl.torravio.wait.listeners.ContentCreditSessionListener
import nl.torravio.wait.models.WaitContentCreditsSession

class PurchaseContentCallback(
    private val contentCreditSessionListener: ContentCreditSessionListener,
    private val fragment: ContentCreditPurchaseDialogFragment): (ModelResult<WaitContentCreditsSession>) -> Unit {

    override fun invoke(modelResult: ModelResult<WaitContentCreditsSession>) {
        // The run branch only executes when data is null, because also returns the non-null data.
        modelResult.data?.also {
            contentCreditSessionListener.onSessionStarted(
                contentCreditSessionListener.literatureItem)
            fragment.dismiss()
        } ?: run {
            System.out.print(modelResult.error)
            fragment.activity?.also { safeActivity ->
                    val wtf = modelResult.error?.getLocalizedMessage(safeActivity)
                    wtf?.also { error ->
                        MaterialDialog(safeActivity).show {
                            title(R.string.general_error)
                            message(text = error)
                            positiveButton(R.string.general_ok) {
                                cancel()
                            }
                            onDismiss { }
                        }
                    }
            }
        }
    }
}
