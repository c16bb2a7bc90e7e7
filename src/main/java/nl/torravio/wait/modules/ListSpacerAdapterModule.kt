package nl.torravio.wait.modules

import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import nl.torravio.wait.util.dpToPxF
import nl.torravio.wait.util.dpToPx
import android.widget.FrameLayout
import nl.torravio.wait.R
import nl.torravio.wait.models.ListSpacer

class ListSpacerAdapterModule : ItemModule<ListSpacer>() {
    //region Interface
    //endregion

    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun provideModuleConfig(): ItemModuleConfig {
        return ListSpacerLayout()
    }

    override fun onBind(wrapper: Item<ListSpacer>, viewBinder: ViewBinder) {
        // Spacer row whose height comes from the item.
        val view = viewBinder.rootView.findViewById<FrameLayout>(R.id.listSpacer)

        val item = wrapper.model

        val layoutParams = view.layoutParams
        // Height is set from item.space through dpToPx. The params are assigned back so the new
        // height is laid out.
        layoutParams.height = dpToPx(item.space)
        view.layoutParams = layoutParams
    }
    //endregion
}
