/*
 * One click listener serves two unrelated uses, chosen by kind. With kind 0, first is the
 * vehicle-type filter module and second is the clicked item, whose vehicle type gets selected.
 * With any other kind, first is an inbox notification and second is its viewer fragment. Arguments
 * that don't match the kind throw ClassCastException.
 */
package nl.torravio.wait.modules

import android.content.Intent
import android.net.Uri
import android.view.View
import nl.torravio.wait.models.PushNotificationInbox
import nl.torravio.wait.ui.inbox.PushInboxNotificationViewerFragment
import com.idanatz.oneadapter.external.modules.Item
import nl.torravio.wait.models.gtfs.GTFSVehicleType

class MultiActionClickListener2(
        val first: Any,
        val kind: Int,
        val second: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val module = first as GTFSVehicleTypeFilterAdapterModule
                val item = second as Item<*>

                module.selectionTracker.select(item.model as GTFSVehicleType, true)
            }
            else -> {
                val psh = first as PushNotificationInbox
                val fragment = second as PushInboxNotificationViewerFragment

                // Nothing happens unless gift_url holds a String. The viewer is dismissed before
                // the view intent starts, and the intent carries the URL as the branch extra with
                // a forced new session.
                val message = psh.data?.get("gift_url") as? String
                if (message != null) {
                    fragment.dismiss()

                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(message))

                    intent.putExtra("branch", message)
                    intent.putExtra("branch_force_new_session", true)
                    fragment.startActivity(intent)
                }
            }
        }
    }
}
