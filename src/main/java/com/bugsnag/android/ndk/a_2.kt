/*
 * Runs one of three actions chosen by the int in d. With 0 it invokes e as an Action, and with 1
 * it clears an expired stored app set ID. Any other value fails e as a TaskSource with a
 * TimeoutException. The object in e must match the kind, or the cast throws ClassCastException
 * when run() executes.
 */
package com.bugsnag.android.ndk

import actions.Action
import android.content.Context
import android.util.Log
import com.google.android.gms.internal.appset.f_2
import java.util.concurrent.TimeoutException
import tasks.TaskSource

class a_2(target: Any?, kind: Int) : Runnable {
    @JvmField
    val d: Int = kind

    @JvmField
    val e: Any? = target

    /**
     * Builds the kind 1 task, so run() takes the app set ID expiry path.
     */
    constructor(target: f_2) : this(
        target = target,
        kind = 1
    )

    override fun run() {
        when (d) {
            0 -> (e as Action).invoke()
            1 -> {
                val appSetId = e as f_2
                val context = appSetId.a
                // A missing timestamp reads as -1, which keeps the expiry at -1 below, so nothing
                // is ever cleared.
                val lastUsedTimeStamp: Long = context.getSharedPreferences(
                    "app_set_id_storage",
                    Context.MODE_PRIVATE
                ).getLong("app_set_id_last_used_time", -1)
                // For example, a last use at 1,000,000 ms gives an expiry of 33,697,000,000 ms.
                val expirationTimeStamp: Long = if (lastUsedTimeStamp != -1L) {
                    // A stored ID expires 390 days after its last use
                    lastUsedTimeStamp + 33696000000L
                } else {
                    -1L
                }
                // The comparison is strict, so when the clock equals the expiry time exactly, the
                // ID is kept.
                if (expirationTimeStamp != -1L && System.currentTimeMillis() > expirationTimeStamp) {
                    // Each removal is its own synchronous commit. A failed first removal is only
                    // logged, and the last-used time is still removed below.
                    if (!context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE).edit().remove("app_set_id").commit()) {
                        val packageName = context.packageName.toString()
                        val message = if (packageName.isNotEmpty()) {
                            "Failed to clear app set ID generated for App $packageName"
                        } else {
                            "Failed to clear app set ID generated for App "
                        }
                        Log.e("AppSet", message)
                    }

                    if (!context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE).edit().remove("app_set_id_last_used_time").commit()) {
                        val packageName = context.packageName.toString()
                        val message = if (packageName.isNotEmpty()) {
                            "Failed to clear app set ID last used time for App $packageName"
                        } else {
                            "Failed to clear app set ID last used time for App "
                        }
                        Log.e("AppSet", message)
                    }
                }
            }
            else -> (e as TaskSource).setException(TimeoutException())
        }
    }
}
