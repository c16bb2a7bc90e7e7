/*
 * Click handler that invokes the owning LocationTroubleModule's onRequestLocation callback, read
 * at click time.
 */
package nl.torravio.wait.modules

import android.view.View

class LocationTroubleClickListener(private val owner: LocationTroubleModule) : View.OnClickListener {

    override fun onClick(v: View?) {
        owner.onRequestLocation.invoke()
    }
}
