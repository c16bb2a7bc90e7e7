package nl.torravio.wait.modules

import adapter.ItemLayout
import adapter.ItemWrapper
import android.widget.FrameLayout
import com.idanatz.oneadapter.internal.holders.d_2
import app.items.BaseItem
import kotlin.jvm.internal.v_2
import nl.torravio.wait.R
import nl.torravio.wait.models.ListSpacer

class ListSpacerAdapterModule : BaseItem() {
    //region Interface
    //endregion

    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun createLayout(): ItemLayout {
        return ListSpacerLayout()
    }

    override fun onBind(wrapper: ItemWrapper, viewBinder: d_2) {
        // Spacer row whose height comes from the item.
        val view = viewBinder.b.findViewById<FrameLayout>(R.id.listSpacer)

        val item = wrapper.item as ListSpacer

        val layoutParams = view.layoutParams
        // Height is set from item.space through v_2.k. The params are assigned back so the new
        // height is laid out.
        layoutParams.height = v_2.k(item.space)
        view.layoutParams = layoutParams
    }
    //endregion
}
