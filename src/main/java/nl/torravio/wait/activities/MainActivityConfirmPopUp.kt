/*
 * Click callback that starts a coroutine in the activity's lifecycle scope to show the account
 * screen once resumed, then cancels the captured dialog.
 */
package nl.torravio.wait.activities

import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.launch

internal class MainActivityConfirmPopUp(private val activity: MainActivity, private val shownDialog: MaterialDialog) : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        activity.lifecycleScope.launch {
            showAccountWhenResumed(activity)
        }
        shownDialog.cancel()
    }
}
