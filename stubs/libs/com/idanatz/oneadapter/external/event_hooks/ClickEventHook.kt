// Stand-in for OneAdapter (com.idanatz:OneAdapter, served only by JitPack): hooks on a module's rows.
package com.idanatz.oneadapter.external.event_hooks

import com.idanatz.oneadapter.internal.holders.ViewBinder

abstract class EventHook<M>

/** Called when a row of the module is clicked, with the row's model. */
abstract class ClickEventHook<M> : EventHook<M>() {
    abstract fun onClick(model: M, viewBinder: ViewBinder)
}
