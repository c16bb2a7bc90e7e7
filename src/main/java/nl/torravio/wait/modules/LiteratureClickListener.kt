package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import org.greenrobot.eventbus.EventBus
import android.view.View
import app.state.ConfirmDialogArgs
import com.afollestad.materialdialogs.MaterialDialog
import nl.torravio.wait.ui.dialog.LiteratureDescriptionDialogFragment
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.ui.sessions.ov.OVSessionVehiclePicker

/**
 * Kind 0 expects an Item<*> holding a LiteratureItem and posts a confirm dialog for it; any
 * other kind expects a MaterialDialog.
 */
internal class LiteratureClickListener(private val item: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val eventBus = EventBus.getDefault()
                val literatureItem =
                    (item as Item<*>).model as LiteratureItem
                eventBus.post(ConfirmDialogArgs(LiteratureDescriptionDialogFragment.newInstance(literatureItem)))
            }
            else -> (item as MaterialDialog).dismiss()
        }
    }
}
