package nl.torravio.wait.models.items

import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.Item
import nl.torravio.wait.models.graphic.Graphic

/**
 * Textual item.
 *
 */
@JsonClass(generateAdapter = true)
class TextualItem(
    override var id: Int,
    override var text: String,
    override var type: String,
    override var graphic: Graphic,
    override var visibility: String,
    val itemable: TextualItemable
) : Item() {

    /**
     * Companion object.
     *
     */
    companion object {

        /** Item type to check when parsing */
        const val TYPE = "enjoj\\feed\\TextualItem"
    }
}
