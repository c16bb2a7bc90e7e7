/*
 * Navigates to the magazine destination, handing the item and an iteration derived from it to that
 * screen.
 */
package nl.torravio.wait.ui.content

import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import nl.torravio.wait.R
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.models.literature.LiteraturePdfType

class OpenMagazineAction internal constructor(
    private val pdfType: LiteraturePdfType,
    private val literatureItem: LiteratureItem,
    private val fragment: ContentFragment,
    private val navOptions: NavOptions
) {
    fun run() {
        // pdfType does the conversion, and the bundle below carries both the derived iteration and
        // the original item, each under its own key.
        val iteration = pdfType.asIteration(literatureItem);
        fragment.navigateTo(
            R.id.magazineFragment,
            bundleOf(
                "magazineIteration" to iteration,
                "literatureItem" to literatureItem
            ),
            navOptions
        );
    }
}
