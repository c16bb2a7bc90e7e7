/*
 * Shows the result of starting a QR session as a MaterialDialog, either an error title and message
 * or a validity popup on success. Each dialog is shown at once when the stored "main_tutorial"
 * flag is true. Otherwise it is added to the "tutorial" deque in QueueRegistry and not shown here.
 */
package nl.torravio.wait.activities

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import io.paperdb.Paper
import java.util.ArrayDeque
import nl.torravio.wait.R
import nl.torravio.wait.managers.QueueRegistry
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.models.WaitQRSession
import app.net.results.ModelResult

internal fun MainActivity.showStartUrlSessionResult(
    response: ModelResult<WaitQRSession>,
    basePopupText: String?
) {
    val error = response.error
    val registry = QueueRegistry.holder
    if (error != null) {
        // When the error has no localized message, no dialog is built at all.
        val errorMessageText = error.getLocalizedMessage(this) ?: return
        // Only an expired QR validity gets its own title; every other error code uses the general
        // error title.
        val titleResource = if (error.errorCode == WaitError.Code.QR_CODE_VALIDITY_EXPIRED) {
            R.string.url_expired
        } else {
            R.string.general_error
        }
        // The default of false keeps the !! from throwing when no value has been stored yet.
        val tutorialShown = Paper.book().read("main_tutorial", false)!!
        MaterialDialog(this).apply {
            title(titleResource)
            message(text = errorMessageText)
            positiveButton(R.string.general_ok, click = { dismiss() })
            onDismiss { }
            // while the tutorial has not been shown yet, the dialog waits in the tutorial queue
            if (tutorialShown) {
                show()
            } else {
                // getOrPut creates the deque on first use, so dialogs from repeated calls pile up
                // in arrival order.
                registry.instance.queues.getOrPut("tutorial", { ArrayDeque() }).add(this)
            }
        }
    } else {
        // When there is neither an error nor data, nothing is shown.
        response.data?.let {
            val defaultPopupText = String.format(
                getString(R.string.url_valid_popup_description),
                it.getValidityInHoursLeftString(this)
            )
            // A non-null customMessage replaces the default text, which puts the remaining
            // validity hours into the description string.
            val popupText = basePopupText ?: defaultPopupText
            val tutorialShown = Paper.book().read("main_tutorial", false)!!
            MaterialDialog(this@showStartUrlSessionResult, ModalDialog).apply {
                title(R.string.qr_valid_popup_title)
                message(text = popupText)
                positiveButton(R.string.general_ok, click = { dismiss() })
                onDismiss { }
                if (tutorialShown) {
                    show()
                } else {
                    registry.instance.queues.getOrPut("tutorial", { ArrayDeque() }).add(this)
                }
            }
        }
    }
}
