/*
 * Shows a dismissible dialog listing the ListSelectorItem values passed in the arguments under
 * "items" and lets the user pick exactly one. onViewCreated sets up the RecyclerView and a
 * OneAdapter. It then attaches a click hook that clears any current selection, marks the tapped
 * item, tells the listener and closes the dialog. The caller sets the listener before the dialog
 * is shown, and it is held weakly, so a listener that has been collected is silently skipped.
 */
package nl.torravio.wait.ui.selector.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.idanatz.oneadapter.OneAdapter
import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.event_hooks.ClickEventHook
import java.lang.ref.WeakReference
import nl.torravio.wait.databinding.ListSelectorDialogBinding
import nl.torravio.wait.listeners.ItemSelectionListener
import nl.torravio.wait.R
import nl.torravio.wait.models.ListSelectorItem
import nl.torravio.wait.modules.ListSelectorAdapterModule
import nl.torravio.wait.util.WaitDialogFragment

class ListSelectorDialogFragment : WaitDialogFragment() {
  private var binding: ListSelectorDialogBinding? = null
  /**
   * getView() is only set once onCreateView returns, so the first access here must come no earlier
   * than onViewCreated. Otherwise it throws.
   */
  private val adapter by lazy {
    OneAdapter(view?.findViewById(R.id.recyclerView) ?: throw NullPointerException())
  }
  /**
   * If the arguments are missing, or any element is not a ListSelectorItem, this falls back to an
   * empty array. The dialog then shows no rows.
   */
  private val items: Array<ListSelectorItem> by lazy {
    arguments?.getParcelableArray("items")?.let {
      if (it.all { elem -> elem is ListSelectorItem }) {
        @Suppress("UNCHECKED_CAST") return@lazy it as Array<ListSelectorItem>
      }
    }
    return@lazy arrayOf()
  }
  var listener: WeakReference<ItemSelectionListener>? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    binding = ListSelectorDialogBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A detached fragment returns before any adapter is set up, leaving the list empty.
    if (context == null) {
      return
    }
    binding?.recyclerView?.layoutManager = LinearLayoutManager(context)


    val module =
        ListSelectorAdapterModule(
            )

    module.addEventHook(
        object : ClickEventHook<ListSelectorItem>() {
          override fun onClick(model: ListSelectorItem, viewBinder: ViewBinder) {
            // This ends up holding the item that was selected before the tap, or null if none was.
            var unselect : ListSelectorItem? = null

            // Only one item may be selected at a time
            for (item in items) {
                if (item.selected) {
                    item.selected = false
                    adapter.update(item)
                    unselect = item
                }
            }

            model.selected = true
            adapter.update(model)

            // The != check uses equals. Re-tapping the item that is already selected therefore
            // closes the dialog without notifying the listener.
            if (unselect != model) {
              listener?.get()?.onFilterItemSelected(model)
            }

            dismiss()
          }
        })

    adapter.attachItemModule(module)
    adapter.setItems(items.toList())

    binding?.closeButton?.setOnClickListener { dismiss() }
  }
}
