/*
 * Supplies the inbox_adapter_item layout that PushNotificationInboxBinder inflates for each
 * notification.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

class InboxItemLayout : ItemModuleConfig() {
    override fun withLayoutResource() = R.layout.inbox_adapter_item
}
