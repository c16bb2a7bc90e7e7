/*
 * Builds a ListSelectorDialogFragment with the items in its arguments and a weak reference to the
 * listener, then posts it on EventBus for whoever shows dialogs.
 */
package nl.torravio.wait.ui.selector.list

import android.os.Bundle
import app.state.ConfirmDialogArgs
import java.lang.ref.WeakReference
import nl.torravio.wait.listeners.ItemSelectionListener
import nl.torravio.wait.models.ListSelectorItem
import org.greenrobot.eventbus.EventBus

/** Shows a list selector dialog with [items]; the picked item is reported to [listener]. */
object ListSelectorDialog {
    fun showListSelector(listener: ItemSelectionListener, items: List<ListSelectorItem>) {
        val dialog = ListSelectorDialogFragment().apply {
            arguments = Bundle().apply { putParcelableArray("items", items.toTypedArray()) }
            // Weak, so the dialog on its own does not keep the listener alive.
            this.listener = WeakReference(listener)
        }
        EventBus.getDefault().post(ConfirmDialogArgs(dialog))
    }
}
