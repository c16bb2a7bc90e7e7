/*
 * Handles the header image button click by reading the item's content at click time and passing it
 * to the module's listener, doing nothing when the content is null.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item

import android.view.View
import nl.torravio.wait.models.HeaderImage

class HeaderImageClickListener(
        val item: Item<*>,
        val module: HeaderImageAdapterModule
) : View.OnClickListener {
    override fun onClick(view: View) {
        val data = (item.model as HeaderImage).content
        if (data != null)
            module.listener.onContentClicked(data)
    }
}
