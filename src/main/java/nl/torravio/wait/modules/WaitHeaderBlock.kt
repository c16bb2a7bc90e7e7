package nl.torravio.wait.modules

import adapter.ItemLayout
import adapter.ItemWrapper
import androidx.core.content.ContextCompat
import app.items.BaseItem
import com.idanatz.oneadapter.internal.holders.d_2
import nl.torravio.wait.R
import nl.torravio.wait.models.WaitHeaderModel
import nl.torravio.wait.views.WaitHeader

class WaitHeaderBlock : BaseItem() {

    /**
     * Icon and title on the model are resource ids, resolved through the header view's context;
     * the item must be a WaitHeaderModel.
     */
    override fun onBind(item: ItemWrapper<*>, viewBinder: d_2) {
        val header: WaitHeader = viewBinder.a(R.id.waitHeader) as WaitHeader
        val context = header.context
        val headerItem = item.item as WaitHeaderModel
        header.icon = ContextCompat.getDrawable(context, headerItem.icon)
        header.titleText = context.getString(headerItem.title)
        header.iconTopPadding = headerItem.paddingTop
    }

    override fun createLayout(): ItemLayout {
        return HeaderItemLayout()
    }
}
