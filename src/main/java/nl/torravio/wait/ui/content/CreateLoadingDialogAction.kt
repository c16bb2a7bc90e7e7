/*
 * Builds, shows and returns a modal dialog with the loading layout, so the caller can close it
 * later, for example through DismissDialogAction.
 */
package nl.torravio.wait.ui.content

import com.afollestad.materialdialogs.ModalDialog
import com.afollestad.materialdialogs.customview.customView
import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import java.util.function.Supplier
import nl.torravio.wait.R

class CreateLoadingDialogAction internal constructor(private val context: Context) :
    Supplier<MaterialDialog> {
    override fun get(): MaterialDialog {
        return MaterialDialog(context, ModalDialog).apply {
            customView(R.layout.material_dialog_loading)
            // Neither the back press nor a tap outside closes it, so only an explicit dismiss by
            // code ends the loading state.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            show();
        };
    }
}
