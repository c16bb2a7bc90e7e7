package nl.torravio.wait.ui.qr

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.zxing.Result
import kotlinx.coroutines.launch

/**
 * Class used by a QRScannerDialogFragment
 *
 * @property view The view in which we present the QR scanning actions
 * @property result The result of a scan
 * @property fragment The QRScannerDialogFragment whose views are updated
 *
 */
class QRScanResultRunnable(private val view: View, private val result: Result, private val fragment: QRScannerDialogFragment) : Runnable {
    /**
     * Show the information from the scan.
     *
     */
    override fun run() {
        // A blank result changes nothing, so the preview keeps scanning.
        if (result.text.isNotBlank()) {
            // Binding is nullable; once the fragment's views are gone, these calls do nothing.
            fragment.binding?.resultView?.isVisible = true
            fragment.binding?.overlayView?.alpha = 0f
            // Hide and show again to restart the scan view
            fragment.binding?.scanView?.isVisible = false
            fragment.binding?.scanView?.isVisible = true
            fragment.codeScanner?.stopPreview()
            view.invalidate()
            view.forceLayout()
            @Suppress("OPT_IN_USAGE")
            fragment.lifecycleScope.launch {
                showScanResult(result.text, fragment, working = true)
            }
        }
    }

}
