package nl.torravio.wait.ui.inbox

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nl.torravio.wait.models.PaginatedModel
import nl.torravio.wait.models.PushNotificationInbox
import nl.torravio.wait.models.pagination.Pagination
import nl.torravio.wait.repositories.InboxRepository

class InboxFragmentViewModel : ViewModel() {

    /**
     * Stays null until the first successful fetch, so the first request asks for page 1 (0 + 1).
     */
    var pagination : Pagination? = null

    private val repository = InboxRepository.instance

    /**
     * inboxItemsView refers to this same object, so setting a value here updates both.
     */
    val inboxItems = MutableLiveData<List<PushNotificationInbox>>()

    // Exposed so a change in the live data triggers an update of the view.
    val inboxItemsView: MutableLiveData<List<PushNotificationInbox>> = inboxItems

    /**
     * Fetches the inbox items from the repository, and add the items to the { @see inboxItems } list.
     */
    fun loadMoreInboxItems() {

        // Launch the coroutine.
        viewModelScope.launch {

            // Get the response from the repository.
            val response = repository.getInbox((pagination?.currentPage ?: 0) + 1)

            // On an error neither the pagination nor the list changes, so the next call requests
            // the same page again. On success, the new page is appended after the items already
            // held.
            if (response.error == null) {

                // Get the data as a paginated model.
                val data = response.data as PaginatedModel<PushNotificationInbox>?

                // Save the pagination.
                pagination = data?.meta?.pagination

                // Fetch the current inbox items list in memory.
                val inboxItemsList = inboxItems.value ?: emptyList()

                // Merge the new fetched inbox items.
                inboxItems.value = inboxItemsList.plus(data?.data?.toList() ?: emptyList())
            }
        }
    }

    /**
     * Deletes the inbox item and emits whether the deletion succeeded.
     */
    fun deleteInboxItem(id: Int): LiveData<Boolean> = liveData {
        // Any exception from the repository is logged and turned into false, so observers always
        // receive exactly one value.
        try {
            repository.deleteInboxItem(id)
            emit(true)
        } catch (e: Exception) {
            e.printStackTrace()
            emit(false)
        }
    }
}
