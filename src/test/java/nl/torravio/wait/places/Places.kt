package nl.torravio.wait.places

import android.Manifest
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.RuntimeEnvironment
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import nl.torravio.wait.Screen
import org.robolectric.Shadows.shadowOf

/** What the places tests do to the running app: a position, taps on texts, a QR code image. */
object Places {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    fun grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    }

    /** The device reports a fix at [lat], [lng] on every provider. */
    fun fixAt(lat: Double, lng: Double) {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            val location = Location(provider).apply {
                latitude = lat
                longitude = lng
                accuracy = 10f
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            }
            shadowOf(lm).simulateLocation(location)
        }
    }

    /** Every window's root view (the activity's, dialogs', popups'), the top-most last. */
    fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val field = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(global) as List<View>).toList()
    }

    /** The texts of every window, the top-most window's first. */
    fun texts(): List<String> = roots().reversed().flatMap { root ->
        val out = mutableListOf<String>()
        collect(root, out)
        out
    }

    private fun collect(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is ViewRootForTest) semantics(v.semanticsOwner.unmergedRootSemanticsNode, out)
        if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    private fun semantics(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.children.forEach { semantics(it, out) }
    }

    /** Taps the text [text] in the top-most window showing it: a Compose node with a click action or a view. */
    fun tap(text: String): Boolean {
        val done = roots().reversed().any { tapIn(it, text) }
        Screen.settle(300)
        return done
    }

    private fun tapIn(v: View, text: String): Boolean {
        if (v.visibility != View.VISIBLE) return false
        if (v is ViewRootForTest && tapNode(v.semanticsOwner.unmergedRootSemanticsNode, text, null)) return true
        if (v is TextView && v.text?.toString() == text) {
            var target: View? = v
            while (target != null && !target.isClickable) target = target.parent as? View
            (target ?: v).performClick()
            return true
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) if (tapIn(v.getChildAt(i), text)) return true
        return false
    }

    private fun tapNode(node: SemanticsNode, text: String, clickable: SemanticsNode?): Boolean {
        val here = if (node.config.getOrNull(SemanticsActions.OnClick) != null) node else clickable
        val texts = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        if (text in texts && here != null) {
            here.config[SemanticsActions.OnClick].action?.invoke()
            return true
        }
        return node.children.any { tapNode(it, text, here) }
    }

    /** A tap (down and up) at [x], [y] of [view]. */
    fun tapAt(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        Screen.settle(300)
    }

    /** A QR code of [text] as the camera would see it. */
    fun qr(text: String): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    fun <T : View> find(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type)?.let { return it }
        return null
    }
}
