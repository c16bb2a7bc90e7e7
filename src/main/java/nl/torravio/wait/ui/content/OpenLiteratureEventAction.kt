/*
 * Opens the item carried by a LiteratureItemArgs event in the fragment when the action is invoked.
 */
package nl.torravio.wait.ui.content

import androidx.lifecycle.lifecycleScope
import app.state.LiteratureItemArgs
import kotlinx.coroutines.launch

class OpenLiteratureEventAction internal constructor(
    private val fragment: ContentFragment,
    private val event: LiteratureItemArgs,
) :
    Function0<Unit> {
    override fun invoke() {
        // The coroutine is bound to the fragment's lifecycle, so it is cancelled if the fragment
        // is destroyed before the open finishes.
        fragment.lifecycleScope.launch {
            ContentFragment.openLiteratureItem(fragment, event.item, true)
        }
    }
}
