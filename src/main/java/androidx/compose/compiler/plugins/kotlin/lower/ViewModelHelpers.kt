/*
 * Groups lifecycle and threading helpers on an object that also implements gl0. The companion
 * offers a shared INSTANCE, a lazy-store unwrapper, a factory for a small bounded thread pool, a
 * styleable attribute array, and a Fragment extension. That extension builds an s0_2 holder from a
 * view-model class and three producer lambdas.
 */
package androidx.compose.compiler.plugins.kotlin.lower

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.s0_2
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.w0
import com.bugsnag.android.internal.TaskType
import com.google.android.gms.internal.ads.gl0
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import nl.torravio.wait.R
import resources.Resource

class ViewModelHelpers() : gl0 {

    constructor(flag: Int) : this() {
        HashSet<Any>()
    }

    companion object {
        @JvmField
        val INSTANCE = ViewModelHelpers()

        @JvmStatic
        fun unwrapStore(store: kotlin.c_2<w0>): w0 {
            return store.value
        }

        /**
         * At most one worker thread ever runs. With singleThread true it is a core thread kept
         * while idle; otherwise the core size is zero and the thread ends after 30 idle seconds.
         * Up to 128 tasks wait in the queue.
         */
        @JvmStatic
        fun newBoundedExecutor(
                name: String,
                taskType: TaskType,
                singleThread: Boolean
        ): ThreadPoolExecutor {
            val queue = LinkedBlockingQueue<Runnable>(128)
            val handler = com.bugsnag.android.internal.c_2(name, taskType)
            return ThreadPoolExecutor(
                    if (singleThread) 1 else 0, 1, 30, TimeUnit.SECONDS, queue, handler)
        }

        @JvmField
        val attrs = intArrayOf(
                R.attr.autoFocusButtonColor,
                R.attr.autoFocusButtonVisible,
                R.attr.flashButtonColor,
                R.attr.flashButtonVisible,
                R.attr.frameAspectRatioHeight,
                R.attr.frameAspectRatioWidth,
                R.attr.frameColor,
                R.attr.frameCornersRadius,
                R.attr.frameCornersSize,
                R.attr.frameSize,
                R.attr.frameThickness,
                R.attr.maskColor
        )

        @JvmStatic
        fun <VM : ViewModel> Fragment.viewModelLazy(
                viewModelClass: kotlin.reflect.d_2<VM>,
                storeProducer: () -> ViewModelStore,
                extrasProducer: () -> CreationExtras,
                factoryProducer: () -> ViewModelProvider.Factory
        ): s0_2<VM> {
            // s0_2 receives factoryProducer before extrasProducer, the reverse of this function's
            // parameter order.
            return s0_2(
                    viewModelClass,
                    storeProducer,
                    factoryProducer,
                    extrasProducer
            )
        }
    }

    /**
     * Only the cast has an effect; any argument that is not a Resource.Handle makes it throw.
     */
    override fun a_7(resource: Any?) {
        (resource as Resource.Handle).javaClass
    }
}
