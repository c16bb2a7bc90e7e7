/*
 * Dialog action that jumps the magazine pager straight to the saved page without smooth scrolling,
 * then dismisses the dialog.
 */
package nl.torravio.wait.ui.magazine

import com.afollestad.materialdialogs.MaterialDialog

internal class RecentPageDialogSelect(
        private val fragment: MagazineFragment
) : (MaterialDialog) -> Unit {
    override fun invoke(materialDialog: MaterialDialog) {
        fragment.binding?.magazinePager?.setCurrentItem(fragment.getSavedPage(), false)
        materialDialog.dismiss()
    }
}
