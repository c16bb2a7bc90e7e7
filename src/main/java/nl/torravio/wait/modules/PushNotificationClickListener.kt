/*
 * Passes a trash button click to the binder's deleteCallback with the row's notification; a model
 * of another type makes the cast throw.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import android.view.View
import nl.torravio.wait.models.PushNotificationInbox

class PushNotificationClickListener(
    val binder: PushNotificationInboxBinder,
    val item: Item<*>
) : View.OnClickListener {
    override fun onClick(view: View) {
        binder.deleteCallback.onDelete(item.model as PushNotificationInbox)
    }
}
