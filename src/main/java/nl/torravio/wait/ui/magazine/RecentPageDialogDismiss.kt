/*
 * Dialog action that dismisses the recent-page dialog and then sets the fragment's statistics page
 * to 0.
 */
package nl.torravio.wait.ui.magazine

import com.afollestad.materialdialogs.MaterialDialog

internal class RecentPageDialogDismiss(
        private val fragment: MagazineFragment
) : (MaterialDialog) -> Unit {
    override fun invoke(materialDialog: MaterialDialog) {
        materialDialog.dismiss()
        fragment.setStatisticsPage(0)
    }
}
