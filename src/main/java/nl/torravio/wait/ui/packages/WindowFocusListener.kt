/*
 * Forwards each window focus change of a view tree to the callback as a plain focus flag.
 */
package nl.torravio.wait.ui.packages

import android.view.ViewTreeObserver

class WindowFocusListener(val callback: (Boolean) -> Unit) :
    ViewTreeObserver.OnWindowFocusChangeListener {
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        callback(hasFocus)
    }
}
