/*
 * Base for list items bound to a MagazineListItem model M; each item owns its own StatesMap and
 * EventHooksMap, and addClickEventHook stores click hooks in the latter.
 */
package app.items

import adapter.ItemHolder
import adapter.MagazineListItem
import adapter.StatefulItem
import adapter.ViewBindable
import com.idanatz.oneadapter.internal.event_hooks.EventHooksMap
import com.idanatz.oneadapter.internal.holders.d_2
import com.idanatz.oneadapter.internal.states.StatesMap
import hooks.ClickEventHook

abstract class BaseItem<M : MagazineListItem> : StatefulItem<BaseState>, ViewBindable<M> {
    val states: StatesMap<M> = StatesMap()
    val eventHooks: EventHooksMap<M> = EventHooksMap()

    fun addClickEventHook(hook: ClickEventHook<M, *>) {
        eventHooks.putClickEventHook(hook)
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun bindView(holder: ItemHolder<M>, viewBinder: d_2) {

    }
}
