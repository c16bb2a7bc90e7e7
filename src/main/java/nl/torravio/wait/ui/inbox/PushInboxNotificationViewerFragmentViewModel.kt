/*
 * Marks an inbox item as read through the shared InboxRepository, on the view model's coroutine
 * scope.
 */
package nl.torravio.wait.ui.inbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nl.torravio.wait.repositories.InboxRepository

class PushInboxNotificationViewerFragmentViewModel : ViewModel() {
    val repository = InboxRepository.instance

    fun markInboxItemAsRead(id: Int) {
        viewModelScope.launch {
            try {
                // A failure is only printed, so the caller is never told about it.
                repository.markInboxItemAsRead(id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
