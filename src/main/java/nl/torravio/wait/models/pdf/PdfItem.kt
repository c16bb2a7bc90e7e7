/*
 * Feed item model whose itemable carries the PDF, alongside the id, text, type, graphic and
 * visibility it overrides from Item.
 */
package nl.torravio.wait.models.pdf

import nl.torravio.wait.models.Item
import nl.torravio.wait.models.graphic.Graphic

data class PdfItem(
    override var id: Int,
    override var text: String,
    override var type: String,
    override var graphic: Graphic,
    override var visibility: String = "",
    var itemable: PdfItemable
) : Item() {
    companion object {
        const val TYPE = "enjoj\\feed\\PdfItem"
    }
}
