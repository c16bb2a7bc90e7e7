/*
 * Binds each magazine iteration row in a OneAdapter list, showing its title, its cover image and a
 * ticket icon that is visible only when a content credit purchase exists for that iteration id.
 * Each bind registers a purchases observer, stored by iteration id, so the icon follows purchase
 * changes while the row is shown. onUnbind or removeAllObservers must detach these observers,
 * because they are added with observeForever. openMagazine records the iteration as the most
 * recent content, starts a credits session behind a loading dialog and then navigates to the
 * magazine screen.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import com.afollestad.materialdialogs.customview.customView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import coil.load
import com.afollestad.materialdialogs.MaterialDialog
import com.idanatz.oneadapter.internal.holders.ViewBinder
import io.paperdb.Paper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.extensions.await
import nl.torravio.wait.managers.ContentCreditManager
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.content_credits.ContentCreditPurchases
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.models.literature.MagazineIteration
import nl.torravio.wait.ui.magazine.iterations.ActionMagazineIterationsFragmentToMagazineFragment

class MagazineIterationAdapterModule(val magazine: LiteratureItem)
    : ItemModule<MagazineIteration>() {
    /**
     * Coroutines launched on this scope run on the IO pool, so openMagazine switches to Main for
     * any dialog or navigation work.
     */
    val scope = CoroutineScope(Dispatchers.IO)
    val contentCreditManager = ContentCreditManager.getInstance()
    /**
     * Holds the exact observer instance registered for each iteration id, so the same instance can
     * later be passed to removeObserver.
     */
    val creditObservers = hashMapOf<Int, Observer<ContentCreditPurchases?>>()

    companion object {
        // Stores the iteration as most recent content, starts a content credits session
        // behind a loading dialog and then navigates to the magazine.
        suspend fun openMagazine(view: View, module: MagazineIterationAdapterModule, iteration: MagazineIteration) {
            Paper.book().write("most_recent_content", iteration.toLiteratureItem(module.magazine));
            Paper.book().write("most_recent_content_can", false);

            try {
                val context = view.context
                // With no context, the dialog and the session start are skipped, but navigation is
                // still attempted.
                if (context != null) {
                    // The dialog is built and shown on Main and returned, so it can be dismissed
                    // after the IO work.
                    val dialog = withContext(Dispatchers.Main) {
                        MaterialDialog(context).apply {
                            customView(R.layout.material_dialog_loading)
                            cancelable(false)
                            cancelOnTouchOutside(false)
                            show()
                        }
                    }
                    try {
                        // Suspends until the session start completes; if it throws, the catch
                        // below logs it and navigation is skipped.
                        SessionManager.getInstance().startContentCreditsSession(LiteratureType.MAGAZINE, iteration.id).await()
                    } finally {
                        withContext(Dispatchers.Main) {
                            dialog.dismiss()
                        }
                    }
                }

                val action = ActionMagazineIterationsFragmentToMagazineFragment(
                        module.magazine,
                        iteration)

                withContext(Dispatchers.Main) {
                    Navigation.findNavController(view).navigate(action)
                }
            } catch (ex: Exception) {
                println(ex.message)
            }

        }
    }

    override fun provideModuleConfig(): ItemModuleConfig = MagazineIterationAdapterItemLayout()

    override fun onBind(item: Item<MagazineIteration>, viewBinder: ViewBinder) {
        val titleTextView = viewBinder.findViewById<TextView>(R.id.tvTitle)
        val imageView = viewBinder.findViewById<ImageView>(R.id.magazineImage)
        val ticketView = viewBinder.findViewById<ImageView>(R.id.ticket)

        // Sets the icon from the current purchases at once, and the observer registered below
        // updates it on later changes.
        ticketView.visibility = if (contentCreditManager.hasPurchaseForContent(item.model.id)) View.VISIBLE else View.GONE

        creditObservers[item.model.id] = TicketVisibilityObserver(ticketView, this, item)
        // observeForever is not tied to a lifecycle, so onUnbind must remove this observer.
        creditObservers[item.model.id]?.let { contentCreditManager.purchases.observeForever(it) }

        viewBinder.rootView.setOnClickListener(MagazineIterationClickListener(this, item, viewBinder.rootView))

        titleTextView.text = item.model.name
        val imageUrl = item.model.photo

        imageView.load(data = imageUrl)
    }

    override fun onUnbind(item: Item<MagazineIteration>, viewBinder: ViewBinder) {
        // Looks up the observer by the unbound iteration's id, detaches it, and then drops its map
        // entry.
        creditObservers[item.model.id]?.let { contentCreditManager.purchases.removeObserver(it) }
        creditObservers.remove(item.model.id)
    }

    /**
     * Detaches every observer still held and empties the map, for rows that were never unbound.
     */
    fun removeAllObservers() {
        for (observer in creditObservers) {
            contentCreditManager.purchases.removeObserver(observer.value)
        }
        creditObservers.clear()
    }
}
