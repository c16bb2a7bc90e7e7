package nl.torravio.wait.modules

import android.view.View
import adaptermodel.Item
import nl.torravio.wait.models.HeaderImage

class HeaderImageClickListener(
        val item: Item,
        val v: HeaderImageAdapterModule
) : View.OnClickListener {
    override fun onClick(it: View) {
        val data = (item.data as HeaderImage).content
        // Headers without content ignore clicks; their button is hidden anyway.
        if (data != null)
            v.listener.onContentClicked(data)
    }
}
