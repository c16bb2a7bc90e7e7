/*
 * Runs one of two deferred actions chosen by kind: kind 0 passes a WebView, a CountDownLatch and
 * an ObjectRef to df_2.c, and any other kind hands a Retrofit Response to a Callback, or an
 * IOException("Canceled") instead when callback.this$0.e.p() returns true.
 */
package app.dispatch

import android.webkit.WebView
import com.smartlook.df_2
import java.io.IOException
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import retrofit2.Callback
import retrofit2.Response
import retrofit2.i_2

class DispatchRunnable(
    val target: Any,
    val kind: Int,
    val first: Any,
    val second: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> df_2.c(
                target as WebView,
                first as CountDownLatch,
                second as Ref.ObjectRef<*>
            )
            else -> {
                val callback = target as i_2.a_2.a
                @Suppress("UNCHECKED_CAST")
                val delegate = first as Callback<Any?>
                @Suppress("UNCHECKED_CAST")
                val response = second as Response<Any?>

                // The same this$0 object is the call argument to both onFailure and onResponse.
                if (callback.`this$0`.e.p()) {
                    delegate.onFailure(callback.`this$0`, IOException("Canceled"))
                } else {
                    delegate.onResponse(callback.`this$0`, response)
                }
            }
        }
    }
}
