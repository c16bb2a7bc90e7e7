// Stand-in for the code-scanner library (com.budiyev.android:code-scanner, not served here).
// There is no camera: the host (a test or the start command) hands frames to the running
// previews with CodeScanner.offerFrame(bitmap); each one is decoded with zxing (served) in the
// scanner's formats and a hit goes to the decode callback on a worker thread, as the library does.
package com.budiyev.android.codescanner

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import java.util.concurrent.Executors

fun interface DecodeCallback {
    fun onDecoded(result: Result)
}

enum class AutoFocusMode { SAFE, CONTINUOUS }

enum class ScanMode { SINGLE, CONTINUOUS, PREVIEW }

class CodeScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)

@Suppress("UNUSED_PARAMETER")
class CodeScanner(context: Context, scannerView: CodeScannerView) {
    var camera: Int = CAMERA_BACK
    private var formats: List<BarcodeFormat> = BarcodeFormat.values().toList()
    private var decodeCallback: DecodeCallback? = null
    private var scanMode: ScanMode = ScanMode.SINGLE
    var isPreviewActive: Boolean = false
        private set

    fun setFormats(formats: List<BarcodeFormat>) { this.formats = formats }
    fun setDecodeCallback(callback: DecodeCallback?) { decodeCallback = callback }
    fun setAutoFocusMode(mode: AutoFocusMode) {}
    fun setScanMode(mode: ScanMode) { scanMode = mode }

    fun startPreview() {
        if (isPreviewActive) return
        isPreviewActive = true
        synchronized(active) { active.add(this) }
    }

    fun stopPreview() {
        isPreviewActive = false
        synchronized(active) { active.remove(this) }
    }

    fun releaseResources() {
        if (isPreviewActive) stopPreview()
    }

    private fun decode(frame: Bitmap) {
        val width = frame.width
        val height = frame.height
        val pixels = IntArray(width * height)
        frame.getPixels(pixels, 0, width, 0, 0, width, height)
        val reader = MultiFormatReader().apply {
            setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to formats, DecodeHintType.TRY_HARDER to true))
        }
        val result = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels))))
        } catch (e: Exception) {
            // No code in this frame (or none it could read); the app sets no error callback.
            return
        }
        if (scanMode == ScanMode.PREVIEW) return
        if (scanMode == ScanMode.SINGLE) stopPreview()
        decodeCallback?.onDecoded(result)
    }

    companion object {
        const val CAMERA_BACK = -1

        private val active = LinkedHashSet<CodeScanner>()
        private val decoder = Executors.newSingleThreadExecutor { r -> Thread(r, "cs-decoder").apply { isDaemon = true } }

        /** The camera's frame: every scanner whose preview runs decodes it on the decoder thread. */
        @JvmStatic
        fun offerFrame(frame: Bitmap) {
            val scanners = synchronized(active) { active.toList() }
            scanners.forEach { scanner -> decoder.execute { if (scanner.isPreviewActive) scanner.decode(frame) } }
        }
    }
}
