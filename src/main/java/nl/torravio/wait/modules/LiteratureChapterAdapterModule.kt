package nl.torravio.wait.modules

import adapter.ItemLayout
import adapter.ItemWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.idanatz.oneadapter.internal.holders.d_2
import app.items.BaseItem
import kotlin.jvm.internal.v_2
import nl.torravio.wait.R
import nl.torravio.wait.models.literature.LiteratureChapter

/**
 * Chapter row in a table of contents, styled by nesting depth.
 */
class LiteratureChapterAdapterModule : BaseItem() {
    //region Interface
    //endregion

    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun createLayout(): ItemLayout {
        return BookContentsSelectorItemAltLayout()
    }

    override fun onBind(wrapper: ItemWrapper, viewBinder: d_2) {
        val chapterTitle = viewBinder.a(R.id.tvTitle) as TextView
        val spacer: View = viewBinder.a(R.id.spacer)

        val item = wrapper.item as LiteratureChapter

        chapterTitle.text = item.name

        val pair = chapterTitle.layoutParams as? ViewGroup.MarginLayoutParams

        pair?.let {
            // Indent grows with depth: depth 0 has no margin, and depth 2 gets twice v_2.k(4). The
            // params are assigned back so the view lays out again.
            it.leftMargin = v_2.k(4) * item.depth
            chapterTitle.layoutParams = it
        }

        // Top-level chapters use bold and nested ones use regular. Both are always set because
        // views are recycled.
        chapterTitle.typeface =
            if (item.depth == 0) ResourcesCompat.getFont(
                viewBinder.b.context,
                R.font.montserrat_bold
            )
            else ResourcesCompat.getFont(
                viewBinder.b.context,
                R.font.montserrat_regular
            )

        // The spacer under a top-level chapter uses the primary text colour, and nested chapters
        // use the sub-text colour.
        spacer.setBackgroundColor(if (item.depth == 0) ContextCompat.getColor(
            viewBinder.b.context,
            R.color.colorPrimaryText
        )
        else ContextCompat.getColor(
            viewBinder.b.context,
            R.color.colorPrimarySubText
        ))
    }
    //endregion
}
