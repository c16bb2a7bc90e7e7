/*
 * Binds an AudioBookBit into the book-contents row layout. onBind writes the bit's name into the
 * title view and gives it a fixed left indent. BookContentsSelectorItemLayout points at the same
 * layout resource that LiteratureChapterAdapterModule reaches through
 * BookContentsSelectorItemAltLayout.
 */
package nl.torravio.wait.modules

import android.view.View
import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import nl.torravio.wait.util.dpToPxF
import nl.torravio.wait.util.dpToPx
import android.view.ViewGroup
import android.widget.TextView
import nl.torravio.wait.R
import nl.torravio.wait.models.literature.AudioBookBit

class AudioBookBitAdapterModule : ItemModule<AudioBookBit>() {
    //region Methods
    override fun provideModuleConfig(): ItemModuleConfig {
        return BookContentsSelectorItemLayout()
    }

    override fun onBind(wrapper: Item<AudioBookBit>, viewBinder: ViewBinder) {
        val tvBit = viewBinder.findViewById<View>(R.id.tvTitle) as TextView

        val item = wrapper.model

        tvBit.text = item.name

        // When the params carry no margins, the cast gives null and the indent is skipped.
        // Otherwise the left margin is set to dpToPx(4) on every bind and the params are assigned
        // back so the view lays out again.
        val pair = tvBit.layoutParams as? ViewGroup.MarginLayoutParams

        pair?.let {
            it.leftMargin = dpToPx(4)
            tvBit.layoutParams = it
        }
    }
    //endregion
}
