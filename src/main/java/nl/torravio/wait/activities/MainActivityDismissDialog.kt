package nl.torravio.wait.activities

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Stateless click callback that dismisses whichever dialog calls it, so this single object can
 * serve any dialog.
 */
internal object MainActivityDismissDialog : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
