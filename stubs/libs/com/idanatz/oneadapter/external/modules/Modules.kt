// Stand-in for OneAdapter (com.idanatz:OneAdapter, served only by JitPack): the item, emptiness and
// paging modules that a OneAdapter is built from.
package com.idanatz.oneadapter.external.modules

import com.idanatz.oneadapter.external.event_hooks.EventHook
import com.idanatz.oneadapter.internal.holders.ViewBinder
import java.lang.reflect.ParameterizedType

/** Where a module's rows come from. */
abstract class ItemModuleConfig {
    abstract fun withLayoutResource(): Int
}

/** A model bound to a row, with its position in the list. */
class Item<M>(val model: M, val metadata: Metadata)

class Metadata(val position: Int)

/**
 * Shows the items of model type M (the type argument of the subclass) in rows of its config's layout.
 */
abstract class ItemModule<M> {
    val eventHooks = mutableListOf<EventHook<M>>()

    abstract fun provideModuleConfig(): ItemModuleConfig
    abstract fun onBind(item: Item<M>, viewBinder: ViewBinder)
    open fun onUnbind(item: Item<M>, viewBinder: ViewBinder) {}

    fun addEventHook(hook: EventHook<M>): ItemModule<M> = apply { eventHooks += hook }

    /** The model class this module handles: the type argument given to ItemModule by the subclass. */
    open val modelClass: Class<*> by lazy {
        var cls: Class<*> = javaClass
        while (cls.superclass != null) {
            val t = cls.genericSuperclass
            if (t is ParameterizedType && t.rawType == ItemModule::class.java) {
                return@lazy when (val arg = t.actualTypeArguments[0]) {
                    is Class<*> -> arg
                    is ParameterizedType -> arg.rawType as Class<*>
                    else -> Any::class.java
                }
            }
            cls = cls.superclass
        }
        Any::class.java
    }
}

abstract class EmptinessModuleConfig {
    abstract fun withLayoutResource(): Int
}

/** The row shown when the list holds no items. */
abstract class EmptinessModule {
    abstract fun provideModuleConfig(): EmptinessModuleConfig
    open fun onBind(viewBinder: ViewBinder) {}
}

abstract class PagingModuleConfig {
    /** The loading row shown at the end while a page loads. */
    abstract fun withLayoutResource(): Int
    /** How many rows before the end the next page is asked for. */
    open fun withVisibleThreshold(): Int = 3
}

/** Asks for the next page when the list is scrolled near its end. */
abstract class PagingModule {
    abstract fun provideModuleConfig(): PagingModuleConfig
    abstract fun onLoadMore(currentPage: Int)
}
