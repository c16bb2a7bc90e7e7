/*
 * Fetches the book's epub record on the IO dispatcher, then on the main thread observes the
 * download of its signed URL for as long as the fragment's view lifecycle lasts. Each download
 * update may show an error dialog and checks throughput to call onWifiTimeout. It also moves the
 * progress bar, and once bytes arrive it swaps the progress bar for the epub container and loads
 * the book.
 */
package nl.torravio.wait.ui.books

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import nl.torravio.wait.R

import app.net.results.BackoffBytesResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.joda.time.DateTime

internal class DownloadEpubAction(private val fragment: BookFragment) {
    suspend fun run() = withContext(Dispatchers.IO) {
        // Set on the first observed update and shared by later ones, so elapsed time counts from
        // that update.
        var startTime: DateTime? = null
        val epub = fragment.viewModel.repository.getEpub(
            fragment.args.literatureItem.id
        ).data

        // Without epub data, no download is observed.
        epub?.let { onGetEpub ->
            withContext(Dispatchers.Main) {
                fragment.viewModel.downloadEpub(
                    onGetEpub.signedUrl, fragment.args.literatureItem.id
                ).observe(
                    fragment.viewLifecycleOwner,
                    LiveDataFunctionObserver { value ->
                        val result = value as BackoffBytesResult
                        // A failed download is shown with the app's general error.
                        if (result.error != null) {
                            MaterialDialog(fragment.requireContext()).show {
                                title(R.string.general_error)
                                positiveButton(R.string.general_ok)
                            }
                        }
                        if (startTime == null) {
                            startTime = DateTime.now()
                        }
                        // Elapsed seconds since the first update; this is near zero on the first
                        // update, so the check below is skipped then.
                        val speed =
                            (DateTime.now().millis - startTime!!.millis) / 1000.0f
                        if (speed > 0.0f) {
                            // Average download speed in MB per second
                            val speedInMbPerSecond =
                                (result.delayMillis / speed / 1024.0f / 1024.0f).toDouble()
                            // For example, delayMillis 1048576 over 10 seconds gives 0.1, which
                            // calls onWifiTimeout.
                            if (speedInMbPerSecond < 0.15 && speedInMbPerSecond > 0.0) {
                                fragment.onWifiTimeout()
                            }
                        }

                        val progress = fragment.bookBinding?.progressBar
                        // A backoff of 0.42 gives progress 42.
                        progress?.progress = (result.backoff * 100).toInt()
                        val bytes = result.bytes
                        if (bytes != null) {
                            fragment.bookBinding?.progressBar?.visibility = View.GONE
                            fragment.bookBinding?.epubContainer?.visibility = View.VISIBLE
                            fragment.epubFragment?.let {
                                it.loadEpub(
                                    fragment.args.literatureItem, bytes
                                )
                            }
                        }
                    })
            }
        }
    }
}
