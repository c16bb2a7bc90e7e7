/*
 * Routes a click to one of two actions chosen by an integer kind, casting the Any target and
 * payload only when the click arrives. Kind 0 reports a literature selection to the block's
 * listener. Any other kind closes a dialog and hides the keyboard.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.ui.sessions.ov.OVSessionVehiclePicker
import nl.torravio.wait.util.WaitUtil

internal class ActionClickListener(private val target: Any, private val kind: Int, private val payload: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Kind 0 expects a LiteratureBlock target and an Item payload wrapping a
                // LiteratureItem, as LiteratureBlock passes them on row clicks.
                val literatureBlock = target as LiteratureBlock
                val item =
                    (payload as Item<*>).model as LiteratureItem
                literatureBlock.listener.onLiteratureSelected(item)
            }
            else -> {
                val picker = target as OVSessionVehiclePicker
                val dialog = payload as MaterialDialog
                // The keyboard is hidden after the dismiss call, and only while picker.activity is
                // non-null.
                dialog.dismiss().also { picker.activity?.let { WaitUtil.hideKeyboard(it, view) } }
            }
        }
    }
}
