/*
 * Binds a filter header row. If the root view is a FilterHeader, it receives the order and genre
 * listeners given at construction, then the order filters and genres from a FilterHeaderModel
 * item.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import nl.torravio.wait.listeners.ReadGenreChangedListener
import nl.torravio.wait.listeners.WaitContentOrderChangedListener
import nl.torravio.wait.models.FilterHeaderModel
import nl.torravio.wait.views.FilterHeader

internal class FilterHeaderBlock(private val orderChangedListener: WaitContentOrderChangedListener,
                                 private val genreChangedListener: ReadGenreChangedListener
) : ItemModule<Any>()
{
    override fun onBind(item: Item<Any>, viewBinder: ViewBinder) {
        // The as? cast gives null for any other root view type, so each later ?. call is skipped
        // instead of throwing.
        val filterHeader = viewBinder.rootView as? FilterHeader
        filterHeader?.setWaitContentOrderChangedListener(orderChangedListener)
        filterHeader?.setReadGenreChangedListener(genreChangedListener)
        val magazine = item.model
        // The model cast runs only when the view matched, and it is a plain as, so a model that is
        // not a FilterHeaderModel throws ClassCastException.
        filterHeader?.setContentOrderFilter((magazine as FilterHeaderModel).orderFilters)
        filterHeader?.setGenres((magazine as FilterHeaderModel).genres)
    }

    override fun provideModuleConfig(): ItemModuleConfig {
        return WaitFilterHeaderItemLayout()
    }
}
