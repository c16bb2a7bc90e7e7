/*
 * Listens for the start of a content credits session, then opens this listener's magazine
 * iteration by launching openMagazine on the adapter module's IO scope.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import android.view.View
import kotlinx.coroutines.launch
import nl.torravio.wait.listeners.ContentCreditSessionListener
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.models.literature.MagazineIteration

class MagazineSessionListener(private val module: MagazineIterationAdapterModule, private val view: View, private val item: Item<MagazineIteration>, content: LiteratureItem)
    : ContentCreditSessionListener(content ) {
    /**
     * The content argument is not used; the iteration comes from the item given at construction.
     */
    override fun onSessionStarted(content: LiteratureItem) {
        module.scope.launch {
            MagazineIterationAdapterModule.openMagazine(view, module, item.model)
        }
    }
}
