/*
 * Dialog action that only closes the recent-page dialog without changing position.
 */
package nl.torravio.wait.ui.books

import com.afollestad.materialdialogs.MaterialDialog

internal object RecentPageDismissAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
