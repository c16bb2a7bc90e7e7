/*
 * Forwards a row click to the LocationsAdapterModule's onSurroundingPressed callback, casting the
 * item's model to Surrounding only when clicked.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import android.view.View
import nl.torravio.wait.models.surrounding.Surrounding

internal class SurroundingClickListener(
    private val binder: LocationsAdapterModule,
    private val item: Item<*>
) : View.OnClickListener {

    override fun onClick(view: View?) {
        binder.onSurroundingPressed(item.model as Surrounding)
    }
}
