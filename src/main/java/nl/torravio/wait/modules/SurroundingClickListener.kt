package nl.torravio.wait.modules

import android.view.View
import nl.torravio.wait.models.surrounding.Surrounding

/**
 * Reads binder.onSurroundingPressed at click time, so reassigning it later still takes effect.
 */
internal class SurroundingClickListener(
    private val binder: LocationsAdapterModule,
    private val item: ItemWrapper<*>
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        binder.onSurroundingPressed(item.model as Surrounding)
    }
}
