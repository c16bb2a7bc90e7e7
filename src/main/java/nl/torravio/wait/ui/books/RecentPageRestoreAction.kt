/*
 * Dialog action that puts the saved BookState on the fragment, jumps the pager to its stored page,
 * then closes the dialog.
 */
package nl.torravio.wait.ui.books

import com.afollestad.materialdialogs.MaterialDialog
import nl.torravio.wait.models.literature.BookState

internal class RecentPageRestoreAction(
    private val fragment: EpubFragment,
    private val lastState: BookState
) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        fragment.bookState = lastState
        fragment.restoreLastPosition()
        dialog.dismiss()
    }
}
