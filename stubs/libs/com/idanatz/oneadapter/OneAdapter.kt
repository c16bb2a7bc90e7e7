// Stand-in for OneAdapter (com.idanatz:OneAdapter, served only by JitPack): a RecyclerView adapter
// built from item modules (one per model class, with click hooks), an emptiness module (a row shown
// when the list is empty) and a paging module (asks for the next page near the end of the list and
// shows a loading row meanwhile).
package com.idanatz.oneadapter

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.idanatz.oneadapter.external.event_hooks.ClickEventHook
import com.idanatz.oneadapter.external.modules.EmptinessModule
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModule
import com.idanatz.oneadapter.external.modules.Metadata
import com.idanatz.oneadapter.external.modules.PagingModule
import com.idanatz.oneadapter.internal.holders.ViewBinder

class OneAdapter(private val recyclerView: RecyclerView) {

    val internalAdapter = InternalAdapter()

    init {
        recyclerView.adapter = internalAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = internalAdapter.checkPaging()
        })
    }

    /** The data items shown (without the emptiness and loading rows). */
    val items: List<Any> get() = internalAdapter.data

    val itemCount: Int get() = internalAdapter.data.size

    fun attachItemModule(module: ItemModule<*>): OneAdapter = apply { internalAdapter.itemModules += module }

    fun attachEmptinessModule(module: EmptinessModule): OneAdapter = apply { internalAdapter.emptinessModule = module }

    fun attachPagingModule(module: PagingModule): OneAdapter = apply { internalAdapter.pagingModule = module }

    fun setItems(items: List<Any>) = internalAdapter.setItems(items)

    /** Rebinds the row showing [item]. */
    fun update(item: Any) {
        val index = internalAdapter.data.indexOf(item)
        if (index >= 0) internalAdapter.notifyItemChanged(index)
    }

    /** Saves the list's scroll position and paging state. */
    fun saveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_LAYOUT, recyclerView.layoutManager?.onSaveInstanceState())
        outState.putInt(KEY_PAGE, internalAdapter.paging.currentPage)
    }

    fun restoreInstanceState(state: Bundle) {
        @Suppress("DEPRECATION")
        state.getParcelable<Parcelable>(KEY_LAYOUT)?.let { recyclerView.layoutManager?.onRestoreInstanceState(it) }
        internalAdapter.paging.currentPage = state.getInt(KEY_PAGE, internalAdapter.paging.currentPage)
    }

    /** Paging state, as an endless scroll listener keeps it. */
    class PagingState {
        var currentPage = 0
        var previousTotalItemCount = 0
        var loading = true
        fun reset() {
            currentPage = 0
            previousTotalItemCount = 0
            loading = true
        }
    }

    inner class InternalAdapter : RecyclerView.Adapter<InternalAdapter.Holder>() {
        internal val itemModules = mutableListOf<ItemModule<*>>()
        internal var emptinessModule: EmptinessModule? = null
        internal var pagingModule: PagingModule? = null
        internal val data = mutableListOf<Any>()
        private var itemsSet = false
        val paging = PagingState()

        inner class Holder(view: View, val viewBinder: ViewBinder = ViewBinder(view)) : RecyclerView.ViewHolder(view) {
            var bound: Item<Any?>? = null
            var module: ItemModule<Any?>? = null
        }

        private val showEmpty get() = itemsSet && data.isEmpty() && emptinessModule != null
        private val wantsLoadingRow get() = pagingModule != null && paging.loading && data.isNotEmpty() && paging.currentPage > 0
        // The loading row as last notified: the row count changes only together with a notification.
        private var showLoading = false

        internal fun setItems(items: List<Any>) {
            if (items.size < data.size) paging.reset()
            data.clear()
            data.addAll(items)
            itemsSet = true
            showLoading = wantsLoadingRow
            // Redraws every row on each call, while the library's setItems diffs the new list
            // against the old one by the models' Diffable identifiers and content, so only changed
            // rows are redrawn.
            notifyDataSetChanged()
            recyclerView.post { checkPaging() }
        }

        /** Asks the paging module for the next page when the last rows are on screen. */
        internal fun checkPaging() {
            val module = pagingModule ?: return
            val total = data.size
            if (paging.loading && total > paging.previousTotalItemCount) {
                paging.loading = false
                paging.previousTotalItemCount = total
                recyclerView.post { showLoading = wantsLoadingRow; notifyDataSetChanged() }
            }
            if (paging.loading || total == 0) return
            val lastVisible = when (val lm = recyclerView.layoutManager) {
                is LinearLayoutManager -> lm.findLastVisibleItemPosition()
                else -> total - 1
            }
            if (lastVisible + module.provideModuleConfig().withVisibleThreshold() >= total) {
                paging.currentPage++
                paging.loading = true
                module.onLoadMore(paging.currentPage)
                recyclerView.post { showLoading = wantsLoadingRow; notifyDataSetChanged() }
            }
        }

        /** The module of the model's own class, else the first that takes it (a module of Any last). */
        private fun moduleIndexFor(model: Any): Int {
            val index = itemModules.indexOfFirst { it.modelClass == model.javaClass }
                .takeIf { it >= 0 } ?: itemModules.indexOfFirst { it.modelClass != Any::class.java && it.modelClass.isInstance(model) }
                .takeIf { it >= 0 } ?: itemModules.indexOfFirst { it.modelClass.isInstance(model) }
            if (index < 0) throw IllegalStateException("${model.javaClass.simpleName} has no item module")
            return index
        }

        override fun getItemCount(): Int = when {
            showEmpty -> 1
            showLoading -> data.size + 1
            else -> data.size
        }

        override fun getItemViewType(position: Int): Int = when {
            showEmpty -> TYPE_EMPTY
            position >= data.size -> TYPE_LOADING
            else -> moduleIndexFor(data[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val layout = when (viewType) {
                TYPE_EMPTY -> emptinessModule!!.provideModuleConfig().withLayoutResource()
                TYPE_LOADING -> pagingModule!!.provideModuleConfig().withLayoutResource()
                else -> itemModules[viewType].provideModuleConfig().withLayoutResource()
            }
            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            return Holder(view)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: Holder, position: Int) {
            when (val type = getItemViewType(position)) {
                TYPE_EMPTY -> emptinessModule!!.onBind(holder.viewBinder)
                TYPE_LOADING -> {}
                else -> {
                    val module = itemModules[type] as ItemModule<Any?>
                    val item = Item<Any?>(data[position], Metadata(position))
                    holder.bound = item
                    holder.module = module
                    module.onBind(item, holder.viewBinder)
                    val clickHooks = module.eventHooks.filterIsInstance<ClickEventHook<Any?>>()
                    if (clickHooks.isNotEmpty()) holder.itemView.setOnClickListener {
                        val current = holder.bound ?: return@setOnClickListener
                        clickHooks.forEach { it.onClick(current.model, holder.viewBinder) }
                    }
                }
            }
        }

        override fun onViewRecycled(holder: Holder) {
            val item = holder.bound ?: return
            holder.module?.onUnbind(item, holder.viewBinder)
            holder.bound = null
        }
    }

    private companion object {
        const val TYPE_EMPTY = -1
        const val TYPE_LOADING = -2
        const val KEY_LAYOUT = "one_adapter_layout"
        const val KEY_PAGE = "one_adapter_page"
    }
}
