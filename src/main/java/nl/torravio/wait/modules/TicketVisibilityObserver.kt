/*
 * Observes purchase changes and shows or hides one row's ticket icon. Each time, it asks the
 * credit manager whether the bound iteration's id has a purchase and does not read the emitted
 * value.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import nl.torravio.wait.models.content_credits.ContentCreditPurchases
import nl.torravio.wait.models.literature.MagazineIteration

class TicketVisibilityObserver(
        private val view: ImageView,
        private val module: MagazineIterationAdapterModule,
        private val item: Item<MagazineIteration>): Observer<ContentCreditPurchases?> {
    override fun onChanged(purchases: ContentCreditPurchases?) {
        // Any exception is printed and swallowed, so the icon keeps its previous visibility.
        try {
            view.visibility = if (module.contentCreditManager.hasPurchaseForContent(item.model.id)) View.VISIBLE else View.GONE
        } catch (ex: Exception) {
            println(ex)
        }
    }
}
