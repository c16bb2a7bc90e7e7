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
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import java.util.concurrent.Executors

fun interface DecodeCallback {
    fun onDecoded(result: Result)
}

fun interface ErrorCallback {
    fun onError(thrown: Throwable)
}

enum class AutoFocusMode { SAFE, CONTINUOUS }

enum class ScanMode { SINGLE, CONTINUOUS, PREVIEW }

class CodeScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)

class CodeScanner(context: Context, val scannerView: CodeScannerView) {
    var camera: Int = CAMERA_BACK
    private var formats: List<BarcodeFormat> = ALL_FORMATS
    private var decodeCallback: DecodeCallback? = null
    private var errorCallback: ErrorCallback? = null
    private var autoFocusMode: AutoFocusMode = AutoFocusMode.SAFE
    private var scanMode: ScanMode = ScanMode.SINGLE
    var isAutoFocusEnabled: Boolean = true
    var isFlashEnabled: Boolean = false
    var isPreviewActive: Boolean = false
        private set
    private var released = false

    fun setFormats(formats: List<BarcodeFormat>) { this.formats = formats }
    fun getFormats(): List<BarcodeFormat> = formats
    fun setDecodeCallback(callback: DecodeCallback?) { decodeCallback = callback }
    fun setErrorCallback(callback: ErrorCallback?) { errorCallback = callback }
    fun setAutoFocusMode(mode: AutoFocusMode) { autoFocusMode = mode }
    fun setScanMode(mode: ScanMode) { scanMode = mode }

    fun startPreview() {
        if (isPreviewActive) return
        released = false
        isPreviewActive = true
        synchronized(active) { active.add(this) }
    }

    fun stopPreview() {
        isPreviewActive = false
        synchronized(active) { active.remove(this) }
    }

    fun releaseResources() {
        if (isPreviewActive) stopPreview()
        released = true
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
        } catch (e: NotFoundException) {
            return
        } catch (e: Exception) {
            errorCallback?.onError(e)
            return
        }
        if (scanMode == ScanMode.PREVIEW) return
        if (scanMode == ScanMode.SINGLE) stopPreview()
        decodeCallback?.onDecoded(result)
    }

    companion object {
        const val CAMERA_BACK = -1
        const val CAMERA_FRONT = -2
        @JvmField val ALL_FORMATS: List<BarcodeFormat> = BarcodeFormat.values().toList()
        @JvmField val ONE_DIMENSIONAL_FORMATS: List<BarcodeFormat> = listOf(
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.ITF, BarcodeFormat.RSS_14,
            BarcodeFormat.RSS_EXPANDED, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.UPC_EAN_EXTENSION,
        )
        @JvmField val TWO_DIMENSIONAL_FORMATS: List<BarcodeFormat> = listOf(
            BarcodeFormat.AZTEC, BarcodeFormat.DATA_MATRIX, BarcodeFormat.MAXICODE, BarcodeFormat.PDF_417,
            BarcodeFormat.QR_CODE,
        )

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
