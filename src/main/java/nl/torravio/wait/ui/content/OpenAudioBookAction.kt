/*
 * Navigates the given ContentFragment to the audio book destination with the supplied navigation
 * options.
 */
package nl.torravio.wait.ui.content

import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import nl.torravio.wait.R
import nl.torravio.wait.models.literature.LiteratureItem

class OpenAudioBookAction internal constructor(
    private val literatureItem: LiteratureItem,
    private val fragment: ContentFragment,
    private val navOptions: NavOptions
) {
    fun run() {
        // The destination must read the item back under the exact key literatureItem, so keep this
        // key in step with the receiving screen.
        fragment.navigateTo(
            R.id.audioBookFragment,
            bundleOf("literatureItem" to literatureItem),
            navOptions
        );
    }
}
