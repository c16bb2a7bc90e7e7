package nl.torravio.wait.ui.content

import android.content.Context
import coil.compose.d_2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.c_2
import java.util.function.Supplier
import nl.torravio.wait.R

class CreateLoadingDialogAction internal constructor(private val context: Context) :
    Supplier<MaterialDialog> {
    override fun get(): MaterialDialog {
        return MaterialDialog(context, c_2.a).apply {
            d_2.e(this, R.layout.material_dialog_loading)
            // Back press and outside taps cannot close it; only code can dismiss this dialog.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            // Shown before returning, so callers always receive an already visible dialog.
            show();
        };
    }
}
