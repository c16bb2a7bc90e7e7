package nl.torravio.wait.modules

import nl.torravio.wait.models.PushNotificationInbox

/** Told when the trash button of an inbox row is pressed. */
interface InboxDeleteCallback {
    fun onDelete(pushNotificationInbox: PushNotificationInbox)
}
