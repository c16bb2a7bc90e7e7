package nl.torravio.wait.ui.packages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import nl.torravio.wait.util.WaitDialogFragment

/**
 * The basicPackageDetailsFragmentDialog destination: the basic package details with the
 * ambassador and premium forms; closing the details or finishing a form closes the dialog.
 */
class BasicPackageDetailsDialogFragment : WaitDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { BasicPackageDetailsDialog(onClose = { dismiss() }) }
        }
}
