package nl.torravio.wait.modules

import adapter.ItemLayout
import adapter.ItemWrapper
import app.items.BaseItem
import com.idanatz.oneadapter.internal.holders.d_2
import listeners.ReadGenreChangedListener
import listeners.WaitContentOrderChangedListener
import nl.torravio.wait.models.FilterHeaderModel
import nl.torravio.wait.views.FilterHeader

/**
 * The listeners are handed to the header on every bind, so a recycled header reports to this
 * block.
 */
internal class FilterHeaderBlock(private val orderChangedListener: WaitContentOrderChangedListener,
                                 private val genreChangedListener: ReadGenreChangedListener
) : BaseItem()
{
    override fun onBind(item: ItemWrapper<*>, viewBinder: d_2) {
        // When the root view is not a FilterHeader every safe-call assignment below is skipped,
        // including the FilterHeaderModel casts on their right-hand sides.
        val filterHeader = viewBinder.b as? FilterHeader
        filterHeader?.waitContentOrderChangedListener = orderChangedListener
        filterHeader?.readGenreChangedListener = genreChangedListener
        val magazine = item.item
        filterHeader?.contentOrderFilter = (magazine as FilterHeaderModel).orderFilters
        filterHeader?.genres = (magazine as FilterHeaderModel).genres
    }

    override fun createLayout(): ItemLayout {
        return WaitFilterHeaderItemLayout()
    }
}
