/*
 * Unwraps an adapter item and passes its iteration, together with the same view and module, to the
 * module's openMagazine.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import android.view.View
import nl.torravio.wait.models.literature.MagazineIteration

suspend fun openMagazineFromItem(view: View, module: MagazineIterationAdapterModule, item: Item<MagazineIteration>) {
    MagazineIterationAdapterModule.openMagazine(view, module, item.model)
}
