/*
 * Binds one inbox row. It looks up the message, time, title and trash views, fills them from the
 * notification, and tints all of them with a dimmer color once the notification is read. On each
 * bind the trash button gets a new PushNotificationClickListener, which gives the row's
 * notification to deleteCallback. If a view is missing, binding stops with a NullPointerException
 * that names the first missing id, the same as in the purchase history binder.
 */
package nl.torravio.wait.modules

import android.view.View
import androidx.viewbinding.ViewBindings
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.R
import nl.torravio.wait.models.PushNotificationInbox
import org.joda.time.format.DateTimeFormat

/**
 * deleteCallback is public because PushNotificationClickListener calls it through the binder.
 */
class PushNotificationInboxBinder(
    val deleteCallback: InboxDeleteCallback
) : ItemModule<PushNotificationInbox>() {

    override fun provideModuleConfig(): ItemModuleConfig = InboxItemLayout()

    override fun onBind(wrapper: Item<PushNotificationInbox>, viewBinder: ViewBinder) {
        val itemView = viewBinder.rootView
        // Looks up every required child view; the id of the first missing one is reported
        var missingId = R.id.messageText
        val messageText = ViewBindings.findChildViewById<View>(itemView, R.id.messageText) as TextView?
        if (messageText != null) {
            missingId = R.id.timeText
            val timeText = ViewBindings.findChildViewById<View>(itemView, R.id.timeText) as TextView?
            if (timeText != null) {
                missingId = R.id.titleText
                val titleText = ViewBindings.findChildViewById<View>(itemView, R.id.titleText) as TextView?
                if (titleText != null) {
                    missingId = R.id.trashButton
                    val trashButton = ViewBindings.findChildViewById<View>(itemView, R.id.trashButton) as ImageButton?
                    if (trashButton != null) {
                        // The row layout's root must be a ConstraintLayout, or the cast throws
                        // ClassCastException.
                        val root: ConstraintLayout = itemView as ConstraintLayout
                        val item = wrapper.model

                        // Read notifications use the sub-text color and unread ones the primary
                        // text color; one value is used for all three texts and the icon.
                        val textColor: Int = if (item.read) {
                            ContextCompat.getColor(root.context, R.color.colorPrimarySubText)
                        } else {
                            ContextCompat.getColor(root.context, R.color.colorPrimaryText)
                        }

                        titleText.text = item.title
                        messageText.text = item.body
                        // createdAt is shown with seconds, for example 2021-03-07 14:05:09.
                        timeText.text = dateTimeFormatter.print(item.createdAt)

                        titleText.setTextColor(textColor)
                        messageText.setTextColor(textColor)
                        timeText.setTextColor(textColor)
                        // setColorFilter tints the trash icon so it matches the text color.
                        trashButton.setColorFilter(textColor)
                        // Setting the listener on every bind replaces the one a recycled row had,
                        // so a click always deletes the notification the row shows now.
                        trashButton.setOnClickListener(PushNotificationClickListener(this, wrapper))
                        return
                    }
                }
            }
        }
        // The id is turned into its resource name so the exception tells which view the layout
        // lacks.
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    companion object {
        /**
         * This formatter is shared by every instance through the companion object; Joda formatters
         * are immutable.
         */
        val dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
    }
}
