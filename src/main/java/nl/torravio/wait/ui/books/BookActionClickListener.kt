/*
 * Routes a click to one of three actions, chosen by the integer type given at construction. Each
 * action casts the shared target to the class it needs.
 */
package nl.torravio.wait.ui.books

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import nl.torravio.wait.ui.introduction.IntroductionFragment

class BookActionClickListener(val target: View.OnCreateContextMenuListener, val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // If the target does not match its type, the cast throws ClassCastException.
        when (type) {
            0 -> {
                (target as BookFragment).bookBinding?.overlay?.visibility = View.GONE
            }
            1 -> {
                IntroductionFragment.handleLocationPermission(target as IntroductionFragment)
            }
            else -> {
                // Closes the vehicle picker's custom prompt.
                (target as MaterialDialog).dismiss()
            }
        }
    }
}
