/*
 * Binds a header row by copying a WaitHeaderModel's icon, title and top padding onto the
 * WaitHeader view found in the row. The module configuration comes from HeaderItemLayout.
 */
package nl.torravio.wait.modules

import android.view.View
import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import androidx.core.content.ContextCompat
import nl.torravio.wait.R
import nl.torravio.wait.models.WaitHeaderModel
import nl.torravio.wait.views.WaitHeader

class WaitHeaderBlock : ItemModule<WaitHeaderModel>() {

    override fun onBind(item: Item<WaitHeaderModel>, viewBinder: ViewBinder) {
        val header: WaitHeader = viewBinder.findViewById<View>(R.id.waitHeader) as WaitHeader
        val context = header.context
        val headerItem = item.model
        // The model holds resource ids: the icon is resolved to a Drawable and the title to a
        // String through the header's context, while paddingTop is passed on as is.
        header.icon = ContextCompat.getDrawable(context, headerItem.icon)
        header.titleText = context.getString(headerItem.title)
        header.iconTopPadding = headerItem.paddingTop
    }

    override fun provideModuleConfig(): ItemModuleConfig {
        return HeaderItemLayout()
    }
}
