package nl.torravio.wait.modules

import adapter.ItemLayout
import adapter.ItemWrapper
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.idanatz.oneadapter.internal.holders.d_2
import app.items.BaseItem
import nl.torravio.wait.R
import nl.torravio.wait.models.ListSelectorItem

class ListSelectorAdapterModule : BaseItem() {
    //region Interface
    //endregion

    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun createLayout(): ItemLayout {
        return ListSelectorItemLayout()
    }

    /**
     * Plain text row whose font weight marks the selected entry.
     */
    override fun onBind(wrapper: ItemWrapper, viewBinder: d_2) {
        val textView = viewBinder.a(R.id.textView) as TextView

        val item = wrapper.item as ListSelectorItem

        textView.text = item.model.text

        // Both branches set a font, so a recycled view never keeps the weight of its previous
        // item: extra bold when selected, regular otherwise.
        textView.typeface =
            if (item.selected) ResourcesCompat.getFont(
                viewBinder.b.context,
                R.font.montserrat_extra_bold
            )
            else ResourcesCompat.getFont(
                viewBinder.b.context,
                R.font.montserrat_regular
            )
    }

//endregion
}
