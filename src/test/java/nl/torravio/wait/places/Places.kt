package nl.torravio.wait.places

import android.Manifest
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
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
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import nl.torravio.wait.Screen
import org.robolectric.RuntimeEnvironment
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
            shadowOf(lm).simulateLocation(Location(provider).apply {
                latitude = lat
                longitude = lng
                accuracy = 10f
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
    }

    fun roots(): List<View> = Screen.roots()

    fun texts(): List<String> = Screen.windowTexts()

    /** The view tree of every window (class, visibility, size, Compose texts), to see why a wait failed. */
    fun dump(): String = buildString {
        fun walk(v: View, depth: Int) {
            append("  ".repeat(depth)).append(v.javaClass.simpleName).append(' ').append(v.visibility).append(' ').append(v.width).append('x').append(v.height)
            if (v is ViewRootForTest) append(" compose=").append(Screen.texts(v))
                .append(" descriptions=").append(descriptions(v.semanticsOwner.unmergedRootSemanticsNode))
            if (v is TextView) append(" \"").append(v.text).append('"')
            append('\n')
            if (v is ViewGroup && depth < 40) for (i in 0 until v.childCount) walk(v.getChildAt(i), depth + 1)
        }
        roots().forEach { walk(it, 0) }
        append("recomposers: ").append(androidx.compose.runtime.Recomposer.runningRecomposers.value.map { "pending=${it.hasPendingWork} changes=${it.changeCount}" })
    }

    private fun descriptions(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + node.children.flatMap { descriptions(it) }

    /** A turn of the main looper (50 ms) that also draws each window. */
    fun settle(millis: Long = 50) {
        Screen.settle(millis)
        // Robolectric's windows do not draw on their own: a draw lets Compose measure and lay out
        // what it recomposed (lazy lists compose their rows then) and runs view animations.
        for (root in roots()) if (root.width > 0 && root.height > 0) {
            root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        }
        Screen.settle()
    }

    /** Settles the main looper until [cond] holds; background (IO) work gets real time meanwhile. */
    fun waitUntil(what: String, timeoutMillis: Long = 15_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            settle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("$what: not seen in $timeoutMillis ms; screen: ${texts()}\n${dump()}")
            Thread.sleep(20)
        }
    }

    fun waitForText(text: String, timeoutMillis: Long = 15_000) = waitUntil("\"$text\"", timeoutMillis) { text in texts() }

    /** Taps [text] (a text or content description) in the top-most window showing it. */
    fun tap(text: String) {
        if (!roots().reversed().any { tapIn(it, text) }) throw AssertionError("nothing to tap shows \"$text\"; screen: ${texts()}")
        settle(300)
    }

    private fun tapIn(v: View, text: String): Boolean {
        if (v.visibility != View.VISIBLE) return false
        if (v is ViewRootForTest && node(v.semanticsOwner.unmergedRootSemanticsNode, text, null)?.let { it.config[SemanticsActions.OnClick].action?.invoke() } != null) return true
        if (v is TextView && v.text?.toString() == text) {
            var target: View? = v
            while (target != null && !target.isClickable) target = target.parent as? View
            (target ?: v).performClick()
            return true
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) if (tapIn(v.getChildAt(i), text)) return true
        return false
    }

    /** The clickable Compose node that shows [text], or holds a node that does; the one drawn last (on top) first. */
    private fun node(node: SemanticsNode, text: String, clickable: SemanticsNode?): SemanticsNode? {
        val here = if (node.config.getOrNull(SemanticsActions.OnClick) != null) node else clickable
        val texts = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        if (text in texts && here != null) return here
        return node.children.asReversed().firstNotNullOfOrNull { node(it, text, here) }
    }

    /** Types [value] into the first Compose text field of the top-most window that has one. */
    fun typeInField(value: String) {
        fun field(n: SemanticsNode): SemanticsNode? =
            if (n.config.getOrNull(SemanticsActions.SetText) != null) n else n.children.firstNotNullOfOrNull { field(it) }
        val node = roots().reversed().flatMap { all(it) }.firstNotNullOfOrNull { field(it.semanticsOwner.unmergedRootSemanticsNode) }
            ?: throw AssertionError("no text field")
        node.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
        settle(300)
    }

    private fun all(v: View): List<ViewRootForTest> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewRootForTest -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { all(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The width on screen of the Compose node that shows [text] (0 when its layout leaves it no room). */
    fun widthOf(text: String): Int {
        fun find(n: SemanticsNode): SemanticsNode? =
            if (n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) n else n.children.firstNotNullOfOrNull { find(it) }
        val node = roots().flatMap { all(it) }.firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
            ?: throw AssertionError("nothing shows \"$text\"")
        return node.size.width
    }

    /** A tap (down and up) at [x], [y] of [view]. */
    fun tapAt(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        settle(300)
    }

    /** A QR code of [text] as the camera would see it. */
    fun qr(text: String): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    inline fun <reified T : Fragment> fragment(activity: FragmentActivity): T? =
        fragments(activity.supportFragmentManager).filterIsInstance<T>().lastOrNull { it.isAdded }

    fun <T : View> find(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type)?.let { return it }
        return null
    }
}
