/*
 * Shows the push-notification inbox as a paged list inside a dialog fragment, with
 * InboxFragmentViewModel holding the data. onCreateView inflates the layout and keeps its binding,
 * then onViewCreated builds a OneAdapter with an item module for inbox entries and a paging module
 * that asks the view model for more items. The adapter is filled only from the view model's
 * inboxItemsView LiveData. Deleting an entry or closing its viewer clears pagination and items and
 * loads again.
 */
package nl.torravio.wait.ui.inbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import nl.torravio.wait.modules.InboxDeleteCallback
import com.idanatz.oneadapter.OneAdapter
import com.idanatz.oneadapter.external.event_hooks.ClickEventHook
import com.idanatz.oneadapter.external.modules.PagingModule
import com.idanatz.oneadapter.external.modules.PagingModuleConfig
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.databinding.FragmentInboxBinding
import app.state.ConfirmDialogArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.extensions.await
import nl.torravio.wait.models.PushNotificationInbox
import nl.torravio.wait.modules.PushNotificationInboxBinder
import nl.torravio.wait.util.WaitDialogFragment
import org.greenrobot.eventbus.EventBus

class InboxFragment : WaitDialogFragment() {

    /**
     * Set in onCreateView and read in onViewCreated, which does nothing with the list if it is
     * still null.
     */
    private var binding: FragmentInboxBinding? = null
    /**
     * Stays null when the binding has no recyclerView, and the observer's safe call then drops
     * every emitted list.
     */
    private var adapter: OneAdapter? = null
    val viewModel: InboxFragmentViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_inbox, container, false)
        return view.apply {
            binding = FragmentInboxBinding.bind(this)
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            binding.recyclerView?.let { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(context)
                val paginatedList = OneAdapter(recyclerView)

                val pushNotificationInboxBinder = PushNotificationInboxBinder(object : InboxDeleteCallback {
                    override fun onDelete(pushNotificationInbox: PushNotificationInbox) {
                        lifecycleScope.launch {
                            // Awaiting the delete means the reload below starts only after the
                            // delete call has finished, so the list does not fetch before the
                            // removal.
                            viewModel.deleteInboxItem(pushNotificationInbox.id).await()
                            // Reset paging and reload the inbox once the item is gone
                            withContext(Dispatchers.Main) {
                                // Clearing pagination and inboxItems first means
                                // loadMoreInboxItems rebuilds the list from an empty state rather
                                // than adding to the old pages.
                                viewModel.pagination = null
                                viewModel.inboxItems.value = emptyList()
                                viewModel.loadMoreInboxItems()
                            }
                        }
                    }
                })

                pushNotificationInboxBinder.addEventHook( object : ClickEventHook<PushNotificationInbox>() {
                    override fun onClick(model: PushNotificationInbox, viewBinder: ViewBinder) {
                        // The viewer fragment is not shown here; it is wrapped in
                        // ConfirmDialogArgs and posted on the default EventBus for a subscriber to
                        // display.
                        EventBus.getDefault().post(
                            ConfirmDialogArgs(PushInboxNotificationViewerFragment().apply {
                                arguments = Bundle().apply {
                                    // The viewer must read the model back under this exact key.
                                    putSerializable("pushNotificationInbox", model)
                                }
                                // Closing the viewer runs the same reset and reload as a delete.
                                setOnDismissListener {
                                    viewModel.pagination = null
                                    viewModel.inboxItems.value = emptyList()
                                    viewModel.loadMoreInboxItems()
                                }
                            })
                        )
                    }
                })

                paginatedList.attachItemModule(pushNotificationInboxBinder)

                paginatedList.attachPagingModule(object : PagingModule() {
                    override fun onLoadMore(currentPage: Int) {
                        viewModel.loadMoreInboxItems()
                    }

                    // PagingLoadingItemType supplies the paging module's configuration.
                    override fun provideModuleConfig(): PagingModuleConfig = PagingLoadingItemType()
                })

                adapter = paginatedList
                // With no item animator, replacing the whole list after a reset does not animate.
                recyclerView.itemAnimator = null
                // Starts with an empty list until the first load arrives through the observer.
                adapter?.setItems(listOf())
            }
        }
        // Tied to viewLifecycleOwner, so the observer ends when the view is destroyed.
        viewModel.inboxItemsView.observe(viewLifecycleOwner) { item ->
            adapter?.setItems(item)
        }
        // Loads the first page; later pages are requested by the paging module's onLoadMore.
        viewModel.loadMoreInboxItems()
    }

}
