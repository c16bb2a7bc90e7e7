/*
 * When a content credit session starts, opens the content in the fragment, inside a coroutine
 * bound to the fragment's lifecycle.
 */
package nl.torravio.wait.ui.content

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import nl.torravio.wait.listeners.ContentCreditSessionListener
import nl.torravio.wait.models.literature.LiteratureItem

class OpenLiteratureItemSessionListener(item: LiteratureItem, private val fragment: ContentFragment) :
    ContentCreditSessionListener(item) {
    override fun onSessionStarted(content: LiteratureItem) {
        fragment.lifecycleScope.launch {
            // Opens the content passed to this callback, not the item given to the constructor.
            ContentFragment.openLiteratureItem(fragment, content, true)
        }
    }
}
