// Stand-in for the Smartlook session-recording SDK (not served): a facade that records nothing.
// Members the app calls only.
package com.smartlook.sdk.smartlook

import android.os.Bundle

object SmartlookBase {
    @JvmStatic
    fun trackCustomEvent(name: String) = trackCustomEvent(name, null)

    @JvmStatic
    fun trackCustomEvent(name: String, properties: Bundle?) {
        println("Smartlook event: $name ${properties ?: ""}")
    }

    @JvmStatic
    fun setUserIdentifier(identifier: String) {}

    @JvmStatic
    fun resetSession(resetUser: Boolean) {}
}
