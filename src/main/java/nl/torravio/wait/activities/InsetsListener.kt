/*
 * Publishes each set of window insets to the shared WindowInsetsStore LiveData and pads
 * MainActivity's foreground fragment by the bottom system inset, so its content clears that system
 * window.
 */
package nl.torravio.wait.activities

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import nl.torravio.wait.util.WindowInsetsStore

class InsetsListener(val activity: MainActivity) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        WindowInsetsStore.windowInsetsLiveData.value = insets

        println("Inset: ${insets.systemWindowInsetBottom}")

        activity.binding.foregroundFragment.setPadding(0, 0, 0, insets.systemWindowInsetBottom)


        // The consumed insets are not passed further down, so child views do not pad for them a
        // second time.
        return insets.consumeSystemWindowInsets()
    }
}
