/*
 * Callback that takes a nullable Boolean and shows a short "DIAGW Success." toast on the held
 * activity, whatever value it is given.
 */
package nl.torravio.wait.ui.actionbar

import android.widget.Toast
import androidx.fragment.app.FragmentActivity

internal class DiagwSuccessCallback(
    private val context: FragmentActivity?
) : Function1<Boolean?, Unit> {

    override operator fun invoke(success: Boolean?) {
        // Show success message
        Toast.makeText(context, "DIAGW Success.", Toast.LENGTH_SHORT).show()
    }
}
