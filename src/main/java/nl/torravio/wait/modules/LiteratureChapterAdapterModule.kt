/*
 * Binds LiteratureChapter rows into the book-contents row layout, with item.depth driving the
 * indent, the font and the spacer colour. Top-level chapters (depth 0) get no indent, the bold
 * font and the primary text colour. Nested chapters get a regular font, the sub-text colour and an
 * indent that grows with depth. The layout comes from BookContentsSelectorItemAltLayout.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import nl.torravio.wait.util.dpToPxF
import nl.torravio.wait.util.dpToPx
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import nl.torravio.wait.R
import nl.torravio.wait.models.literature.LiteratureChapter

class LiteratureChapterAdapterModule : ItemModule<LiteratureChapter>() {
    //region Interface
    //endregion

    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun provideModuleConfig(): ItemModuleConfig {
        return BookContentsSelectorItemAltLayout()
    }

    override fun onBind(wrapper: Item<LiteratureChapter>, viewBinder: ViewBinder) {
        val chapterTitle = viewBinder.findViewById<View>(R.id.tvTitle) as TextView
        val spacer: View = viewBinder.findViewById<View>(R.id.spacer)

        val item = wrapper.model

        chapterTitle.text = item.name

        // When the params carry no margins, the cast gives null and the indent step is skipped,
        // while font and colour are still set.
        val pair = chapterTitle.layoutParams as? ViewGroup.MarginLayoutParams

        pair?.let {
            // Indent grows with depth: depth 0 has no margin, and depth 2 gets twice dpToPx(4). The
            // params are assigned back so the view lays out again.
            it.leftMargin = dpToPx(4) * item.depth
            chapterTitle.layoutParams = it
        }

        // Only depth 0 is bold. Every deeper level shares the regular font, so depth 1 and depth 3
        // differ only by their indent.
        chapterTitle.typeface =
            if (item.depth == 0) ResourcesCompat.getFont(
                viewBinder.rootView.context,
                R.font.montserrat_bold
            )
            else ResourcesCompat.getFont(
                viewBinder.rootView.context,
                R.font.montserrat_regular
            )

        // The spacer colour follows the same depth-0 split. It is set in both branches on every
        // bind, so a recycled row never keeps the colour of the chapter it showed before.
        spacer.setBackgroundColor(if (item.depth == 0) ContextCompat.getColor(
            viewBinder.rootView.context,
            R.color.colorPrimaryText
        )
        else ContextCompat.getColor(
            viewBinder.rootView.context,
            R.color.colorPrimarySubText
        ))
    }
    //endregion
}
