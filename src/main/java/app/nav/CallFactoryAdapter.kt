/*
 * One captured target serves both interfaces: a() casts it to View for kind 0 and to Class
 * otherwise, and create returns it as the EventListener for every Call.
 */
package app.nav

import android.view.View
import com.smartlook.s8_2
import com.smartlook.sdk.smartlook.SmartlookBase
import okhttp3.Call
import okhttp3.EventListener

// The kind selects which Smartlook label the captured target produces
internal class CallFactoryAdapter(
    val target: Any,
    val kind: Int
) : s8_2.b_2, EventListener.Factory {

    override fun a(): String = when (kind) {
        0 -> SmartlookBase.L(target as View)
        else -> SmartlookBase.s0(target as Class<*>)
    }

    override fun create(it: Call): EventListener = target as EventListener
}
