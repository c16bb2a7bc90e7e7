/*
 * Binds ListSelectorItem rows: each row shows the wrapped model's text and marks the selected
 * entry by font weight alone. No click handling happens here, so a row shows a new selection only
 * after item.selected changes and the row is rebound.
 */
package nl.torravio.wait.modules

import android.view.View
import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import nl.torravio.wait.R
import nl.torravio.wait.models.ListSelectorItem

class ListSelectorAdapterModule : ItemModule<ListSelectorItem>() {
    //region Interface
    //endregion

    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun provideModuleConfig(): ItemModuleConfig {
        return ListSelectorItemLayout()
    }

    override fun onBind(wrapper: Item<ListSelectorItem>, viewBinder: ViewBinder) {
        val textView = viewBinder.findViewById<View>(R.id.textView) as TextView

        val item = wrapper.model

        textView.text = item.model.text

        // A font is assigned in both branches on every bind: extra bold for the selected entry and
        // regular otherwise. A recycled row that was selected therefore goes back to regular.
        textView.typeface =
            if (item.selected) ResourcesCompat.getFont(
                viewBinder.rootView.context,
                R.font.montserrat_extra_bold
            )
            else ResourcesCompat.getFont(
                viewBinder.rootView.context,
                R.font.montserrat_regular
            )
    }

//endregion
}
