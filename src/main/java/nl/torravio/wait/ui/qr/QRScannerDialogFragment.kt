/*
 * Shows a dialog with a camera preview that reads QR codes and acts on the first code it decodes.
 * A decode stops the preview on the main thread, then a coroutine moves the text to the IO
 * dispatcher, where it is parsed as a URI. Text whose host is the one app-link host is opened as a
 * link; any other text goes to SessionManager to start a QR session. The outcome is shown on the
 * main thread in a MaterialDialog: closing an error dialog restarts scanning, while closing a
 * success dialog also closes this one. Camera permission is requested once the view exists, and a
 * refusal dismisses the dialog.
 */
package nl.torravio.wait.ui.qr

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.net.results.ModelResult
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ScanMode
import com.google.zxing.BarcodeFormat
import nl.torravio.wait.databinding.QrScannerDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.models.WaitQRSession
import nl.torravio.wait.ui.actionbar.DialogActionClickListener
import nl.torravio.wait.util.WaitDialogFragment
import nl.torravio.wait.util.WaitUtil

class QRScannerDialogFragment : WaitDialogFragment() {

    private val viewModel: ScannerViewModel by viewModels()

    /**
     * Assigned in onCreateView and always read through safe calls.
     */
    private var binding: QrScannerDialogBinding? = null
    /**
     * Built in onViewCreated; it stays null if the binding has no scanner view, so every use is a
     * safe call.
     */
    var codeScanner: CodeScanner? = null

    /*******************************************************************************
     * Lifecycle and configuration
     */

    // region Lifecycle and configuration

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = QrScannerDialogBinding.inflate(inflater, container, false)
        // The assertion holds because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        // Release the scanner, stopping a running preview first
        codeScanner?.releaseResources()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the preview that onPause released. By the first resume, onViewCreated has
        // already built the scanner.
        codeScanner?.startPreview()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        codeScanner = binding?.scannerView?.let { scannerView ->
            CodeScanner(requireActivity(), scannerView)
        }

        // view.post hands each decode to the main thread, where the preview state is checked and
        // changed.
        codeScanner?.setDecodeCallback(
            DecodeCallback { result ->
                view.post {
                    // Continuous mode can deliver several decodes of the same code. Only the first
                    // gets past this check, because stopPreview makes later ones return here until
                    // the preview is started again.
                    if (codeScanner?.isPreviewActive != true) return@post
                    codeScanner?.stopPreview()
                    lifecycleScope.launch {
                        handleScannedText(result.text)
                    }
                }
            }
        )
        binding?.scannerView?.setOnClickListener(
            DialogActionClickListener(this, 2)
        )
        codeScanner?.camera = CodeScanner.CAMERA_BACK
        codeScanner?.setFormats(listOf(BarcodeFormat.QR_CODE))
        codeScanner?.setAutoFocusMode(AutoFocusMode.SAFE)
        // Continuous scanning keeps decoding frames, which is why the decode callback needs its
        // own preview check.
        codeScanner?.setScanMode(ScanMode.CONTINUOUS)

        this.activity?.let { activity ->
            val cameraPermissionLiveData = WaitUtil.requestCamera(activity)
            // The observer is bound to the view lifecycle, so results that arrive after the view
            // is destroyed are ignored.
            cameraPermissionLiveData.observe(viewLifecycleOwner) { success ->
                if (success) {
                    lifecycleScope.launch {
                        // Stopping, hiding and reshowing the view, and then starting again
                        // restarts the preview now that camera access has been granted.
                        codeScanner?.stopPreview()
                        binding?.scannerView?.visibility = View.GONE
                        binding?.scannerView?.visibility = View.VISIBLE
                        codeScanner?.startPreview()
                    }
                } else {
                    // Close the dialog once the fragment is resumed
                    lifecycleScope.launch {
                        lifecycle.withResumed {
                            lifecycleScope.launch {
                                dismiss()
                            }
                        }
                    }
                }
            }
        }
    }

    // endregion

    /*******************************************************************************
     * Handle scanned text
     */

    // region Handle scanned text

    private suspend fun handleScannedText(scannedText: String) {
        // Parsing and the session request run on the IO dispatcher; each UI step inside switches
        // back to Main.
        return withContext(Dispatchers.IO) {
            processScannedText(scannedText)
        }
    }

    private suspend fun processScannedText(scannedText: String) {
        try {
            val url = scannedText.toUri()

            // Only this exact host counts as an app link. Text with another host, or with no host
            // at all (host is null), falls through to the session path.
            if (url.host == "link.vendor.example") {
                url.run {
                    println(host)
                }

                withContext(Dispatchers.Main) {
                    openLink(url, scannedText)
                }
                // Returning here skips the session attempt.
                return
            }
        } catch (e: Exception) {
            // Exceptions thrown while parsing or while opening the link are only printed, and the
            // same text is then tried as a session code.
            println(e.message)

        }

        // It's not a valid app link so we try it as a QR session code
        val result = SessionManager.getInstance().startQRSession(scannedText)
        withContext(Dispatchers.Main) {
            showQrResult(result)
        }
    }

    /**
     * Opens the link with the raw scanned text as an extra. The dialog is dismissed even when
     * there is no activity to start it from.
     */
    private fun openLink(url: Uri, scannedText: String) {
        activity?.let {
            val intent = Intent(Intent.ACTION_VIEW, url)
            intent.putExtra("branch", scannedText)
            intent.putExtra("branch_force_new_session", true)
            it.startActivity(intent)
        }

        dismiss()
    }

    private fun showQrResult(result: ModelResult<WaitQRSession>) {
        if (result.error != null) {
            result.error?.let { error ->
                activity?.let {
                    // When the error has no localized message, no dialog is shown and scanning
                    // restarts at once.
                    error.getLocalizedMessage(it)?.let { errorText ->
                        val errorTitle = if (error.errorCode == WaitError.Code.QR_CODE_VALIDITY_EXPIRED) {
                            R.string.qr_expired
                        } else {
                            R.string.general_error
                        }

                        val dialog = MaterialDialog(it)
                            .title(errorTitle)
                            .message(text = errorText)
                            .positiveButton(res = R.string.general_ok) { it.cancel() }

                        // Closing the error dialog hides the progress bar, restores the scanner's
                        // alpha and restarts the preview, so the user can scan again.
                        dialog.onDismiss {
                            binding?.progressBar?.visibility = View.GONE
                            binding?.scannerView?.alpha = 1.0f
                            codeScanner?.startPreview()
                        }

                        dialog.show()
                    } ?: codeScanner?.startPreview() // no dialog to close: scan again
                }
            }
        } else {
            // On success with data, the validity dialog shows the hours left. Closing it dismisses
            // both that dialog and this fragment.
            result.data?.let { data ->
                activity?.let {
                    val dialog = MaterialDialog(it)
                        .title(R.string.qr_valid_popup_title)
                        .message(
                            text = it.getString(R.string.qr_valid_popup_description)
                                .format(
                                    data.getValidityInHoursLeftString(it)
                                )
                        )
                        .positiveButton(res = R.string.general_ok) { it.cancel() }

                    dialog.onDismiss {
                        it.dismiss()
                        dismiss()
                    }

                    dialog.show()
                } ?: dismiss()

                return
            }

            // A result with neither an error nor data also closes the fragment.
            dismiss()
        }
    }

    // endregion
}
