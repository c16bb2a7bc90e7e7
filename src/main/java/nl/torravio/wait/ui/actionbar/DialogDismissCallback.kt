/*
 * Singleton callback for a dismissed dialog that does nothing with the dialog it receives.
 */
package nl.torravio.wait.ui.actionbar

import android.content.DialogInterface

internal object DialogDismissCallback : Function1<DialogInterface, Unit> {
    override operator fun invoke(dialog: DialogInterface) {
        // NOOP
    }
}
