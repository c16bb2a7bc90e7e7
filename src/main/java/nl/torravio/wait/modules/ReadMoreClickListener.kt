/*
 * Click listener with two behaviours chosen by kind. Kind 0 treats item as an adapter Item holding
 * a LiteratureItem and posts a LiteratureDescriptionDialogFragment on EventBus, with the
 * literature item stored under the key literatureItem. Any other kind treats item as the
 * OVSessionVehiclePicker fragment and navigates up from it.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item

import org.greenrobot.eventbus.EventBus
import androidx.navigation.fragment.NavHostFragment
import android.os.Bundle
import android.view.View
import nl.torravio.wait.ui.dialog.LiteratureDescriptionDialogFragment
import app.state.ConfirmDialogArgs
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.ui.sessions.ov.OVSessionVehiclePicker

class ReadMoreClickListener(val item: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val item = item as Item<*>
                EventBus.getDefault().post(ConfirmDialogArgs(LiteratureDescriptionDialogFragment().apply {
                    arguments = Bundle().apply { putParcelable("literatureItem", item.model as LiteratureItem) }
                }))
            }
            else -> {
                val p = item as OVSessionVehiclePicker
                NavHostFragment.findNavController(p).navigateUp()
            }
        }
    }
}
