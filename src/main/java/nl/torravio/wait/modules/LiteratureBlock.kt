/*
 * Binds literature entries (title, cover image, info button and ticket marker) and keeps the
 * ticket marker in step with content credit purchases. Each bind registers a TicketObserver on the
 * ContentCreditManager purchases LiveData with observeForever and stores it by literature id.
 * onUnbind removes that one observer and clearObservers removes them all, since forever observers
 * are tied to no lifecycle. Row clicks report selection through ActionClickListener kind 0, and
 * the info button goes through LiteratureClickListener kind 0.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import coil.load
import nl.torravio.wait.listeners.LiteratureSelectionListener
import nl.torravio.wait.R
import nl.torravio.wait.managers.ContentCreditManager
import nl.torravio.wait.models.content_credits.ContentCreditPurchases
import nl.torravio.wait.models.literature.LiteratureAudioBookType
import nl.torravio.wait.models.literature.LiteratureItem
import java.util.HashMap

class LiteratureBlock(val listener: LiteratureSelectionListener) : ItemModule<LiteratureItem>() {

    /**
     * Singleton shared with TicketObserver, which reads it through its block reference.
     */
    private val creditManager = ContentCreditManager.getInstance()
    /**
     * Observers currently registered, keyed by literature id. Each entry must be removed from
     * purchases before it is dropped, or it keeps receiving updates.
     */
    private val observers = HashMap<Int, Observer<in ContentCreditPurchases?>>()

    /**
     * Detaches the observer registered for this row's id. An id with no entry is skipped by the
     * null check, and the remove is then a no-op.
     */
    override fun onUnbind(item: Item<LiteratureItem>, viewBinder: ViewBinder) {
        val observer = observers[item.model.id]
        if (observer != null) creditManager.purchases.removeObserver(observer)
        this.observers.remove(item.model.id)
    }

    /**
     * Detaches every stored observer from purchases and empties the map, apart from any per-row
     * unbinds.
     */
    fun clearObservers() {
        for (entry in observers) {
            this.creditManager.purchases.removeObserver(entry.value)
        }
        this.observers.clear()
    }

    override fun onBind(item: Item<LiteratureItem>, viewBinder: ViewBinder) {
        val tvTitle = viewBinder.findViewById<View>(R.id.tvTitle) as TextView
        val magazineImage = viewBinder.findViewById<View>(R.id.magazineImage) as ImageView
        val infoButton = viewBinder.findViewById<View>(R.id.infoButton) as ImageButton
        val ticket = viewBinder.findViewById<View>(R.id.ticket) as ImageView

        val literature: LiteratureItem = item.model

        // If the magazine has been purchased show the ticket.
        val isMagazinePurchased = creditManager.hasPurchasedItem(literature.id)
        // Set on every bind, in both directions, because a reused row view may still show the
        // previous item's ticket state.
        var ticketVisibility = View.GONE
        if (isMagazinePurchased) ticketVisibility = View.VISIBLE
        ticket.visibility = ticketVisibility

        // Check if the magazine id has been purchased and Watch for it.
        val observer: TicketObserver = TicketObserver(ticket, this, item)
        observers[literature.id] = observer
        creditManager.purchases.observeForever(observer)

        // Audio books get a square cover, and every other type uses the wider 839:671 ratio. The
        // "w," prefix makes ConstraintLayout derive the width from the height.
        if (literature.type is LiteratureAudioBookType) {
            val params: ConstraintLayout.LayoutParams = magazineImage.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "w,1:1"
            magazineImage.layoutParams = params
        } else {
            val params: ConstraintLayout.LayoutParams = magazineImage.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "w,839:671"
            magazineImage.layoutParams = params
        }

        viewBinder.rootView.setOnClickListener(ActionClickListener(this, 0, item))
        tvTitle.text = literature.name
        // Coil loads the photo asynchronously into the cover view.
        magazineImage.load(literature.photo)

        infoButton.setOnClickListener(LiteratureClickListener(item, 0))
    }

    override fun provideModuleConfig(): ItemModuleConfig {
        return MagazineAdapterItemLayout()
    }

    /**
     * On each emission it checks the bound item's purchase state again. The emitted value is
     * ignored, and the state is read from the manager instead.
     */
    internal class TicketObserver(private val view: ImageView, private val block: LiteratureBlock, private val item: Item<*>): Observer<ContentCreditPurchases?> {

        override fun onChanged(value: ContentCreditPurchases?) {
            // Any exception, such as a model that is not a LiteratureItem, is printed rather than
            // thrown into the LiveData dispatch.
            try {
                val literature: LiteratureItem = item.model as LiteratureItem

                // If the magazine has been purchased show the ticket.
                val isMagazinePurchased = block.creditManager.hasPurchasedItem(literature.id)
                var ticketVisibility = View.GONE
                if (isMagazinePurchased) ticketVisibility = View.VISIBLE
                view.visibility = ticketVisibility
            } catch (e: Exception) {
                println(e)
            }
        }
    }
}
