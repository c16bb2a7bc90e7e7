package nl.torravio.wait.models.items

import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.Item
import nl.torravio.wait.models.graphic.Graphic

/**
 * Menu item.
 *
 * @property children Children of the [MenuItem]
 */
@JsonClass(generateAdapter = true)
class MenuItem(
    override var id: Int,
    override var text: String,
    override var type: String,
    override var visibility: String,
    override var graphic: Graphic,
    val children: MenuItemable
) : Item() {

    /**
     * Companion object.
     *
     */
    companion object {

        /** Item type to check when parsing */
        const val TYPE = "enjoj\\feed\\Menu"
    }
}
