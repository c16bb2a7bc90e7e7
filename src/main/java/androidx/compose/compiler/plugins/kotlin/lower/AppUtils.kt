/*
 * Gathers unrelated helpers in one class whose instances also resolve host names for OkHttp and
 * pick an object instantiator by VM name and API level. The companion holds static helpers for
 * color strings, layer clipping, theme-dependent alpha values, layout-node walks that collect
 * pointer-input nodes, per-view listener holders kept in view tags, recursive directory deletion,
 * coroutine exception routing, filter merging and bounded system-property parsing. Most helpers
 * stand alone. The alpha getters all go through pickContrastValue, releaseViewListeners gets
 * holders from getOrCreateListenerHolder, and collectModifierNodes relies on findPointerInputNode.
 * logError and logInfo read the mutable debugEnabled flag.
 */
package androidx.compose.compiler.plugins.kotlin.lower

import ads.AdDebugLogUpdater
import android.content.Context
import android.graphics.Color
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.annotation.ColorInt
import androidx.compose.foundation.text.selection.w_2
import androidx.compose.material.LocalColors
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.d1_2
import androidx.compose.ui.e_2
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.t0_2
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.x0_2
import androidx.core.view.p1_2
import com.google.android.gms.internal.ads.go
import com.google.android.gms.internal.ads.lk0
import com.google.android.gms.internal.ads.pv
import com.google.android.gms.internal.ads.s01
import com.google.android.gms.internal.ads.s30
import com.google.android.play.core.assetpacks.b1_2
import common.StringUtils
import dalvik.ModernDalvikInstantiator
import filters.Filter
import gcj.GcjInstantiator
import hotspot.HotSpotInstantiator
import hotspot.SerializableInstantiator
import instantiator.Instantiator
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.net.InetAddress
import java.net.UnknownHostException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.v_2
import kotlin.math.ceil
import kotlin.reflect.jvm.internal.impl.descriptors.s0_2
import kotlinx.coroutines.a0_2
import kotlinx.coroutines.internal.u_2
import nl.torravio.wait.R
import okhttp3.Dns
import okio.y_2
import perc.PercInstantiator
import pooling.ListenerHolder
import standard.DefaultInstantiator
import strategy.InstantiationStrategy
import strategy.PlatformInfo
import work.TaskId
import work.TaskSpec

class AppUtils() : InstantiationStrategy, Dns {

    /**
     * The flag argument is ignored; this only delegates to the no-argument constructor.
     */
    constructor(flag: Int) : this()

    /**
     * Returns every address InetAddress.getAllByName finds. A NullPointerException from that
     * lookup is rethrown as UnknownHostException with the original as its cause, so callers of
     * Dns.lookup see only the exception type that interface declares.
     */
    override fun lookup(hostname: String) : List<InetAddress> {
        try {
            val addresses = InetAddress.getAllByName(hostname)
            return addresses.toList()
        } catch (e: NullPointerException) {
            val ex = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            ex.initCause(e)
            throw ex
        }
    }

    /**
     * Picks an instantiator from the VM name reported by PlatformInfo. HotSpot and OpenJDK take
     * the branch at the bottom, and other VMs are tested as Dalvik, BEA, GNU libgcj and PERC in
     * that order. An unrecognised VM gets DefaultInstantiator.
     */
    override fun newInstantiatorOf(type: Class<*>): Instantiator<*> {
        if (!PlatformInfo.isVm("Java HotSpot") && !PlatformInfo.isVm("OpenJDK")) {
            if (PlatformInfo.isVm("Dalvik")) {
                // forceDefault takes precedence over the API-level choice on Dalvik.
                if (PlatformInfo.forceDefault) {
                    return DefaultInstantiator(type)
                }
                val apiLevel = PlatformInfo.apiLevel
                // API level bands: up to 10 gives b1_2, 11 to 17 gives s01, and 18 and above gives
                // ModernDalvikInstantiator; for example level 15 fails the first test and returns
                // s01.
                if (apiLevel <= 10) {
                    return b1_2(type)
                }
                if (apiLevel <= 17) {
                    return s01(type)
                }
                return ModernDalvikInstantiator(type)
            }
            if (PlatformInfo.isVm("BEA")) {
                return lk0(type)
            }
            if (PlatformInfo.isVm("GNU libgcj")) {
                return GcjInstantiator(type)
            }
            if (PlatformInfo.isVm("PERC")) {
                return PercInstantiator(type)
            }
            return DefaultInstantiator(type)
        }
        // Without hotSpotSupport, HotSpot and OpenJDK fall through to lk0, the same choice made
        // for BEA.
        if (PlatformInfo.hotSpotSupport != null) {
            // Serializable types take SerializableInstantiator; every other type on this branch
            // takes HotSpotInstantiator.
            if (Serializable::class.java.isAssignableFrom(type)) {
                return SerializableInstantiator(type)
            }
            return HotSpotInstantiator(type)
        }
        return lk0(type)
    }

    companion object {
        @JvmField
        val ORIENTATION_ATTRIBUTES = intArrayOf(
            android.R.attr.orientation
        )
        @JvmField
        var debugEnabled = false
        @JvmField
        var instance: AppUtils? = null

        @JvmStatic
        fun toRgbaString(@ColorInt color: Int): String {
            // Red, green and blue stay as 0..255 integers while alpha is divided by 255.0 into
            // 0..1, so an alpha of 128 becomes about 0.502, as in rgba(255,0,0,0.502) for
            // half-transparent red.
            return StringUtils.format(
                    "rgba(%d,%d,%d,%.3f)",
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color),
                    Color.alpha(color) / 255.0)
        }

        @JvmStatic
        fun s0_2.mapDescriptor(): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
            val mapped = kotlin.reflect.jvm.internal.impl.load.java.l_2.d[this]
                    as kotlin.reflect.jvm.internal.impl.descriptors.p_2?
            return mapped ?: kotlin.reflect.jvm.internal.impl.descriptors.o.g(this)
        }

        @JvmStatic
        fun updateAdDebugLogging(context: Context) {
            // Two gates must both pass before anything is updated: the go.a.d() check and a
            // nonzero development_settings_enabled global setting. An exception while reading the
            // setting is logged and leaves useAdDebugLogging false.
            var useAdDebugLogging = false
            val lock = s30.b
            if (go.a.d()) {
                try {
                    val contentResolver = context.contentResolver
                    if (Settings.Global.getInt(
                            contentResolver, "development_settings_enabled", 0) != 0) {
                        useAdDebugLogging = true
                    }
                } catch (e: Exception) {
                    d1_2.Z("Fail to determine debug setting.", e)
                }
            }
            if (!useAdDebugLogging) {
                return
            }
            var adDebugLoggingEnabled = false
            // s30.c is read inside the s30.b monitor so the read is ordered with any writes made
            // under the same lock; the update starts only while that flag is false.
            synchronized(lock) { adDebugLoggingEnabled = s30.c }
            if (!adDebugLoggingEnabled) {
                // The updater's result is handed to pv.d together with a label naming the
                // operation.
                val updatePromise = AdDebugLogUpdater(context).updateEnablement()
                d1_2.X("Updating ad debug logging enablement.")
                pv.d(updatePromise, "AdDebugLogUpdater.updateEnablement")
            }
        }

        @JvmStatic
        fun View.releaseViewListeners() {
            // Each child from p1_2.a(this) gets a holder through getOrCreateListenerHolder, so a
            // child without one receives an empty holder as a side effect and nothing is released
            // for it.
            for (child in p1_2.a(this)) {
                val listeners = (child as View).getOrCreateListenerHolder().listeners
                // Release in reverse order of registration
                for (n in w_2.n(listeners) downTo 0) {
                    listeners[n].onRelease()
                }
            }
        }

        @JvmStatic
        fun roundUpToInt(roundMe: Float): Int {
            // The value is rounded up first, so 2.1f becomes 3.0f and -2.9f becomes -2.0f before
            // d1_2.q receives it.
            val roundedUp = ceil(roundMe.toDouble()).toFloat()
            return com.google.android.play.core.assetpacks.d1_2.q(roundedUp)
        }

        @JvmStatic
        fun checkOverflow(condition: Boolean, operation: String, x: Int, y: Int) {
            if (!condition) {
                // Builds a message such as overflow: add(1, 2) for operation add with x 1 and y 2;
                // the capacity only sizes the builder initially.
                val i = operation.length + 36
                throw ArithmeticException(
                        StringBuilder(i).append("overflow: ").append(operation).append("(").append(x)
                                .append(", ").append(y).append(")").toString())
            }
        }

        @JvmStatic
        fun e_2.clipToShape(clip: androidx.compose.ui.graphics.p1_2): e_2 {
            // The mask marks shape and clip as the only explicitly passed layer properties
            return t0_2.b(this, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, clip, true, 124927)
        }

        @JvmStatic
        fun e_2.clipToBounds() : e_2 {
            // The mask marks clip as the only explicitly passed layer property
            return t0_2.b(this, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, null, true, 126975)
        }

        @Composable
        @JvmStatic
        fun pickContrastValue(
            contrastFoldReachable: Float,
            standard: Float
        ): Float {
            val contentColor = LocalContentColor.current
            // Light themes take contrastFoldReachable when the content color is bright (luminance
            // above 0.5), and dark themes take it when the color is dim (below 0.5). For example,
            // white content on a light theme picks contrastFoldReachable and black content picks
            // standard, and exactly 0.5 picks standard in both. Reading both locals here makes
            // callers recompose when either changes.
            val isLuminanceReached = if (LocalColors.current.isLight) {
                contentColor.luminance() > .5f
            } else {
                contentColor.luminance() < .5f
            }
            return if (isLuminanceReached) {
                contrastFoldReachable
            } else {
                standard
            }
        }

        @JvmStatic
        fun buildSuffixedString(tag: String): String {
            val sb = androidx.compose.animation.b_2.d(
                    androidx.activity.w_2.a(tag, androidx.activity.w_2.a(tag, 5)), ".", tag, ",.", tag)
                    .append(" *")
            return sb.toString()
        }

        /**
         * Errors from the per-entry calls do not stop the loop: every entry is attempted, the
         * first IOException is kept and thrown at the end, and later ones are dropped. A
         * FileNotFoundException from g(directory) makes the call return without doing anything.
         */
        @JvmStatic
        fun deleteDirectoryTree(
                fileSystem: coil.disk.b_2, directory: y_2) {
            val allEntries: List<y_2>
            try {
                allEntries = fileSystem.g(directory)
            } catch (e: FileNotFoundException) {
                return
            }
            var exception: IOException? = null
            for (path in allEntries) {
                try {
                    val metadata = fileSystem.i(path)

                    // When i(path).b is true the method recurses into that entry before calling
                    // d(path) on it, so nested entries are handled depth first.
                    if (metadata.b) {
                        deleteDirectoryTree(fileSystem, path)
                    }
                    fileSystem.d(path)
                } catch (e: IOException) {
                    if (exception == null) {
                        exception = e
                    }
                }
            }
            if (exception != null) throw exception
        }

        @JvmStatic
        inline fun LayoutNode.findAncestor(crossinline selector: (LayoutNode) -> Boolean): LayoutNode? {
            // The walk starts at A() of the receiver, so the receiver itself is never tested. It
            // returns the first node the selector accepts, or null once A() yields null.
            var result = A()
            while (result != null && !selector.invoke(result)) {
                result = result.A()
            }
            return result
        }

        @JvmStatic
        fun collectModifierNodes(node: LayoutNode, list: MutableList<Any?>) {
            // Descends only through children that have no pointer-input node: a child with one
            // contributes that node and its subtree is skipped. The do-while runs only behind the
            // size check, so a node without children adds nothing.
            val children = node.B()
            val size = children.size
            if (size > 0) {
                val content = children.content
                var i = 0
                do {
                    val child = content[i] as LayoutNode
                    val next = child.findPointerInputNode()
                    if (next != null) {
                        list.add(next)
                    } else {
                        collectModifierNodes(child, list)
                    }
                } while (++i < size)
            }
        }

        @JvmStatic
        fun TaskSpec.toTaskId(): TaskId = TaskId(id, generation)

        @Composable
        @JvmStatic
        fun getDisabledAlpha(): Float {
            // Both branches are 0.38, so the theme and content color never change this value.
            return pickContrastValue(
                contrastFoldReachable = 0.38f, standard = 0.38f)
        }

        @Composable
        @JvmStatic
        fun getHighAlpha(): Float {
            // High alpha is 1.0 when the contrast test in pickContrastValue passes, otherwise
            // 0.87.
            return pickContrastValue(
                contrastFoldReachable = 1.0f, standard = 0.87f)
        }

        @Composable
        @JvmStatic
        fun getMediumAlpha(): Float {
            // Medium alpha is 0.74 when the contrast test passes, otherwise 0.6.
            return pickContrastValue(
                contrastFoldReachable = 0.74f, standard = 0.6f)
        }

        /** Returns the first attached pointer input node of the chain, walking while bit 8 is set in the child kinds. */
        @JvmStatic
        fun LayoutNode.findPointerInputModifier(): x0_2? {
            val head = G.e
            if ((head.f and 8) != 0) {
                var current: e_2.c_2? = head
                while (current != null) {
                    // Unlike findPointerInputNode, a match here also needs z().e set; a node
                    // failing only that test does not end the walk.
                    if ((current.e and 8) != 0 && current is x0_2 && current.z().e) {
                        return current
                    }
                    if ((current.f and 8) == 0) {
                        break
                    }
                    current = current.h
                }
            }
            return null
        }

        /** Returns the first pointer input node of the chain, walking while bit 8 is set in the child kinds. */
        @JvmStatic
        fun LayoutNode.findPointerInputNode(): x0_2? {
            val head = G.e
            if ((head.f and 8) != 0) {
                var current: e_2.c_2? = head
                while (current != null) {
                    if ((current.e and 8) != 0 && current is x0_2) {
                        return current
                    }
                    if ((current.f and 8) == 0) {
                        break
                    }
                    current = current.h
                }
            }
            return null
        }

        @JvmStatic
        fun View.getOrCreateListenerHolder(): ListenerHolder {
            // The holder lives in the view's tag under a fixed id, so the first call creates and
            // stores it and every later call on the same view returns that same holder.
            var viewTagData = getTag(R.id.pooling_container_listener_holder_tag) as ListenerHolder?
            if (viewTagData == null) {
                viewTagData = ListenerHolder()
                setTag(R.id.pooling_container_listener_holder_tag, viewTagData)
            }
            return viewTagData
        }

        /**
         * Handles an exception that was thrown inside a coroutine.
         *
         * Delegates to the exception handler element of the [context] if there is one,
         * otherwise to the global handler.
         *
         * If the handler itself throws an exception different from the [throwable], that
         * exception is wrapped, the [throwable] is added to the wrapper as a suppressed
         * exception, and the wrapper goes to the global handler.
         */
        @JvmStatic
        fun handleCoroutineException(
            context: CoroutineContext,
            throwable: Throwable
        ) {
            var finalException = throwable
            try {
                // Invoke an exception handler from the context if present
                context[a0_2.a_2.d]?.let {
                    it.n(context, throwable)
                    return
                }
            } catch (t: Throwable) {
                // If the handler rethrew the very throwable it was given, no wrapper is made and
                // the original goes to the global handler unchanged.
                if (throwable !== t) {
                    val wrapped = RuntimeException("Exception while trying to handle coroutine exception", t)
                    v_2.d(wrapped, throwable)
                    finalException = wrapped
                }
                kotlinx.coroutines.c0_2.a(context, finalException)
                return
            }
            // If a handler is not present in the context, fall back to the global handler
            kotlinx.coroutines.c0_2.a(context, throwable)
        }

        @JvmStatic
        fun logError(text: String)
        {
            if (debugEnabled) {
                // The log tag is the class name from a fixed frame of the current stack, cut after
                // its last dot, so com.example.Screen gives Screen. A name without a dot is kept
                // whole because lastIndexOf returns -1 and the substring starts at 0. Nothing
                // happens while debugEnabled is false.
                val className: String = java.lang.Thread.currentThread()
                        .getStackTrace()[4].getClassName()
                Log.e(
                        className.substring(className.lastIndexOf('.') + 1)
                                .toString(),
                        text
                )
            }
        }

        @JvmStatic
        fun logInfo(text: String)
        {
            if (debugEnabled) {
                // Same tag derivation as logError, logged at info level instead of error.
                val className: String = java.lang.Thread.currentThread().stackTrace[4].className
                Log.i(
                        className.substring(className.lastIndexOf('.') + 1).toString(),
                        text
                )
            }
        }

        /**
         * Throws IllegalStateException when k is null; otherwise returns k.
         */
        @JvmStatic
        fun LayoutNode.requireOwner(): androidx.compose.ui.node.q0_2 =
            k ?: error("LayoutNode should be attached to an owner")

        @JvmStatic
        fun mergeFilters(filter: Filter?, names: kotlin.Array<out String>?, scriptMap: Map<*, *>?): Filter? {
            // A null filter with null names gives null. A null filter with one name returns the
            // mapped filter itself, which may be null, and with several names a new Filter
            // collects each mapped one. A given filter is extended in place and returned, and an
            // empty names array leaves the input as it is. scriptMap must be non-null whenever
            // names is non-empty, or the !! throws.
            var filter1: Filter? = filter
            if (filter1 == null) {
                if (names == null) {
                    return null
                }
                if (names.size == 1) {
                    filter1 = scriptMap!![names[0]] as Filter?
                } else if (names.size > 1) {
                    filter1 = Filter()
                    for (name in names) {
                        filter1.add(scriptMap!![name] as Filter?)
                    }
                }
            } else {
                if (names != null && names.size == 1) {
                    filter1.add(scriptMap!![names[0]] as Filter?)
                } else if (names != null && names.size > 1) {
                    for (name in names) {
                        filter1.add(scriptMap!![name] as Filter?)
                    }
                }
            }
            return filter1
        }

        @JvmStatic
        fun readLongProperty(name: String, defaultValue: Long, minValue: Long, maxValue: Long): Long {
            u_2.a
            // A missing property, or one blocked by a SecurityException, yields defaultValue,
            // which is returned without a range check.
            val value = try {
                System.getProperty(name)
            } catch (e: SecurityException) {
                null
            } ?: return defaultValue

            // A non-numeric value, or one outside minValue..maxValue, fails with
            // IllegalStateException; for example "42" with range 1..10 throws, while "7" returns
            // 7.
            val parsed = value.toLongOrNull()
                ?: error("System property '$name' has unrecognized value '$value'")

            if (parsed !in minValue..maxValue) {
                error("System property '$name' should be in range $minValue..$maxValue, but is '$parsed'")
            }
            return parsed
        }

        /**
         * The range check runs on the long value, so any value that passes fits in an Int and
         * toInt() loses nothing. minValue defaults to 1 and maxValue to Int.MAX_VALUE.
         */
        @JvmStatic
        fun readIntProperty(name: String, default: Int, minValue: Int = 1, maxValue: Int = Int.MAX_VALUE): Int =
            readLongProperty(name, default.toLong(), minValue.toLong(), maxValue.toLong()).toInt()

        @JvmStatic
        fun <A, B> pairOf(first: A, second: B): Pair<A, B> = Pair(first, second)
    }
}
