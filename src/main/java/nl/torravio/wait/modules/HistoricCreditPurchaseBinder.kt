/*
 * Binds one row of the credit purchase history list. onBind first looks up each child view of the
 * row. It then styles the row by its position among the itemCountProvider() rows, and fills in the
 * title, the subtitle, the date or expired text, and the cost. The count lambda is read on every
 * bind, so a change in list size shows on a row only once that row is bound again. If a required
 * view is absent, binding stops with a NullPointerException that names the first missing id.
 */
package nl.torravio.wait.modules

import androidx.viewbinding.ViewBindings
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.R
import nl.torravio.wait.models.content_credits.HistoricContentCreditPurchase
import org.joda.time.format.DateTimeFormat

/**
 * itemCountProvider must return the number of rows the list shows now, because the first, last and
 * single-row cases below are worked out from it.
 */
class HistoricCreditPurchaseBinder(
    val itemCountProvider: () -> Int
) : ItemModule<HistoricContentCreditPurchase>() {

    override fun provideModuleConfig(): ItemModuleConfig = HistoricContentCreditPurchaseAdapterItemLayout()
    override fun onBind(wrapper: Item<HistoricContentCreditPurchase>, viewBinder: ViewBinder) {
        val itemView = viewBinder.rootView
        // Looks up every required child view; the id of the first missing one is reported
        var missingId = R.id.arrowIcon
        // arrowIcon is only checked for presence and is not used after this check.
        if (ViewBindings.findChildViewById<View>(itemView, R.id.arrowIcon) as LinearLayout? != null) {
            missingId = R.id.creditCost
            val creditCost = ViewBindings.findChildViewById<View>(itemView, R.id.creditCost) as TextView?
            if (creditCost != null) {
                missingId = R.id.dateText
                val dateText = ViewBindings.findChildViewById<View>(itemView, R.id.dateText) as TextView?
                if (dateText != null) {
                    missingId = R.id.itemSubtitle
                    val itemSubtitle = ViewBindings.findChildViewById<View>(itemView, R.id.itemSubtitle) as TextView?
                    if (itemSubtitle != null) {
                        missingId = R.id.itemTitle
                        val itemTitle = ViewBindings.findChildViewById<View>(itemView, R.id.itemTitle) as TextView?
                        if (itemTitle != null) {
                            // The cast requires the row layout's root to be a ConstraintLayout;
                            // any other root throws ClassCastException before anything is bound.
                            val root: ConstraintLayout = itemView as ConstraintLayout
                            // The separator is looked up last, so missingId is set to it only
                            // after the lookup fails (below).
                            val separator = ViewBindings.findChildViewById<View>(itemView, R.id.seperator) as FrameLayout?
                            if (separator != null) {
                                val position = wrapper.metadata.position
                                val count = itemCountProvider()
                                // The separator shows under every row except the last. With count
                                // 3, positions 0 and 1 show it and position 2 hides it; with count
                                // 1 it is always hidden.
                                separator.visibility = if (count > 1 && position < count - 1) View.VISIBLE else View.GONE
                                // Adjacent rows join into one rounded card. A lone row is rounded
                                // on all sides, the first is rounded on top, the last on the
                                // bottom, and middle rows get square corners. With count 3: 0 →
                                // top, 1 → plain, 2 → bottom.
                                root.setBackgroundResource(when {
                                    count == 1 -> R.drawable.bg_passthrough_8_rounded
                                    position == 0 -> R.drawable.bg_passthrough_8_rounded_top
                                    position == count - 1 -> R.drawable.bg_passthrough_8_rounded_bottom
                                    else -> R.drawable.bg_passthrough_8
                                })

                                val item = wrapper.model
                                val expired = item.isExpired
                                // Expired purchases get the danger color, and their date is
                                // replaced by the expired label below.
                                dateText.setTextColor(ContextCompat.getColor(root.context, if (expired) {
                                    R.color.waitDanger
                                } else {
                                    R.color.colorPrimaryText
                                }))

                                itemTitle.text = item.title
                                itemSubtitle.text = item.subtitle

                                dateText.text = if (expired) {
                                    root.context.getString(R.string.account_logged_in_purchase_history_expired)
                                } else {
                                    // Active purchases show createdAt as a day, for example
                                    // 2021-03-07 for the pattern yyyy-MM-dd.
                                    dateFormatter.print(item.createdAt)
                                }

                                creditCost.text = item.cost.toString()
                                // Returning here is the only way past the throw below, so every
                                // lookup must succeed.
                                return
                            }
                            missingId = R.id.seperator
                        }
                    }
                }
            }
        }
        // getResourceName turns the id into its package:type/name form, so the message names the
        // view, not a raw number.
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    companion object {
        /**
         * The formatter lives in the companion object, so all instances share it; Joda formatters
         * are immutable.
         */
        val dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
    }
}
