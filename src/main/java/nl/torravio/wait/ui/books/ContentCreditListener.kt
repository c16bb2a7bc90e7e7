package nl.torravio.wait.ui.books

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import kotlinx.coroutines.launch
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.managers.SessionManager

/**
 * Runs when the session wall closes: without a session again the book closes once it is resumed;
 * with one, the consumption goes on (started again, or recovered when the book was restored).
 */
internal fun contentCreditListener(fragment: BookFragment): (DialogInterface) -> Unit = {
    if (SessionManager.getInstance().sessionActive.value != true) {
        fragment.lifecycleScope.launch {
            fragment.lifecycle.withResumed {
                fragment.lifecycleScope.launch { NavigateUpAction(fragment).run() }
            }
        }
    } else if (fragment.consumptionActive) {
        if (!fragment.restoring) {
            fragment.startConsumption()
        } else {
            ConsumptionManager.getInstance().recoverConsumptionHeadless()
        }
    }
}
