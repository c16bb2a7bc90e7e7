/*
 * Shows a header with two tappable labels, one for content order and one for genre, each naming
 * the selected item of its filter list. The setters replace a list, refresh both labels and show
 * that list's container only when the list is non-empty. Tapping a container opens
 * ListSelectorDialog with that list and this view as its ItemSelectionListener.
 * onFilterItemSelected then refreshes the labels and passes the choice to the listener registered
 * for the list holding the item. Listeners are held through WeakReference, so a collected listener
 * is skipped without error.
 */
package nl.torravio.wait.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import java.lang.ref.WeakReference
import nl.torravio.wait.databinding.FilterHeaderBinding
import nl.torravio.wait.listeners.ItemSelectionListener
import nl.torravio.wait.listeners.ReadGenreChangedListener
import nl.torravio.wait.listeners.WaitContentOrderChangedListener
import nl.torravio.wait.R
import nl.torravio.wait.ui.selector.list.ListSelectorDialog
import nl.torravio.wait.models.ListSelectorItem
import nl.torravio.wait.models.WaitReadGenreModel

/**
 * Header bar with labels that indicate the current selected filter options
 */
class FilterHeader : FrameLayout, ItemSelectionListener {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    private val contentOrderItems = mutableListOf<ListSelectorItem>()
    private var waitContentOrderChangedListener: WeakReference<WaitContentOrderChangedListener>? =
        null
    private val genreItems = mutableListOf<ListSelectorItem>()
    private var readGenreChangedListener: WeakReference<ReadGenreChangedListener>? = null
    private var binding: FilterHeaderBinding? = null
    /** Both filters' items, as the click listeners that open a selector for a header read them. */
    val items: List<ListSelectorItem> get() = contentOrderItems + genreItems

    /**
     * Inflates the layout into this view, then binds to its root. The click lambdas read the list
     * fields when tapped, so the dialog shows whatever the lists hold at that moment.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        inflate(context, R.layout.view_filter_header, this)
        val b = FilterHeaderBinding.bind(findViewById(R.id.filterHeaderRoot))
        binding = b

        b.typeContainer.setOnClickListener { ListSelectorDialog.showListSelector(this, contentOrderItems) }
        binding?.genreContainer?.setOnClickListener { ListSelectorDialog.showListSelector(this, genreItems) }

        // Both containers stay hidden until their filter items are set
        binding?.genreContainer?.visibility = GONE
        binding?.typeContainer?.visibility = GONE
    }

    /**
     * Labels are refreshed before notifying, so a listener sees the header already updated.
     * Membership uses contains, so an item found in both lists notifies only the content order
     * listener. A genre item whose model is not a WaitReadGenreModel notifies nothing.
     */
    override fun onFilterItemSelected(item: ListSelectorItem) {
        refreshSelectedLabels()

        if (contentOrderItems.contains(item)) {
            waitContentOrderChangedListener?.get()?.onContentOrderChanged(item.model)
        } else if (genreItems.contains(item)) {
            val model = item.model
            if (model is WaitReadGenreModel) {
                readGenreChangedListener?.get()?.onReadGenreChanged(model.genre)
            }
        }
    }

    /**
     * In each list the last selected item sets the label. If no item is selected, the label keeps
     * its previous text.
     */
    private fun refreshSelectedLabels() {
        for (item in contentOrderItems) {
            if (item.selected) {
                binding?.typeText?.text = item.model.text
            }
        }
        for (item in genreItems) {
            if (item.selected) {
                binding?.genreText?.text = item.model.text
            }
        }
    }

    /**
     * The array is copied into the list, so later changes to the array itself don't reach the
     * header. An empty array hides the type container.
     */
    fun setContentOrderFilter(typeFilter: Array<ListSelectorItem>) {
        this.contentOrderItems.clear()
        this.contentOrderItems.addAll(typeFilter)
        refreshSelectedLabels()
        binding?.typeContainer?.visibility =
                if (typeFilter.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Works like setContentOrderFilter, but for the genre list and container.
     */
    fun setGenres(genreFilter: Array<ListSelectorItem>) {
        this.genreItems.clear()
        this.genreItems.addAll(genreFilter)
        refreshSelectedLabels()
        binding?.genreContainer?.visibility =
                if (genreFilter.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Null clears the listener. A non-null listener is held weakly, so the caller must keep its
     * own strong reference for callbacks to arrive.
     */
    fun setWaitContentOrderChangedListener(waitContentOrderChangedListener: WaitContentOrderChangedListener?) {
        this.waitContentOrderChangedListener =
                if (waitContentOrderChangedListener != null) {
                    WeakReference(waitContentOrderChangedListener)
                } else {
                    null
                }
    }

    fun setReadGenreChangedListener(readGenreChangedListener: ReadGenreChangedListener?) {
        this.readGenreChangedListener =
                if (readGenreChangedListener != null) WeakReference(readGenreChangedListener) else null
    }
}
