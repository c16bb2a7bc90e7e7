package nl.torravio.wait.modules

import adapter.ItemLayout
import adapter.ItemWrapper
import android.view.ViewGroup
import android.widget.TextView
import com.idanatz.oneadapter.internal.holders.d_2
import app.items.BaseItem
import kotlin.jvm.internal.v_2
import nl.torravio.wait.R
import nl.torravio.wait.models.literature.AudioBookBit

class AudioBookBitAdapterModule : BaseItem() {
    //region Methods
    override fun createLayout(): ItemLayout {
        // Audio book bits reuse the book contents layout.
        return BookContentsSelectorItemLayout()
    }

    override fun onBind(wrapper: ItemWrapper, viewBinder: d_2) {
        val tvBit = viewBinder.a(R.id.tvTitle) as TextView

        val item = wrapper.item as AudioBookBit

        tvBit.text = item.name

        // The margin is applied only when the params support margins. Assigning them back makes
        // the change take effect on layout.
        val pair = tvBit.layoutParams as? ViewGroup.MarginLayoutParams

        pair?.let {
            // Every bit gets the same fixed indent, unlike chapters, where it scales with depth.
            it.leftMargin = v_2.k(4)
            tvBit.layoutParams = it
        }
    }
    //endregion
}
