package nl.torravio.wait.models.items

import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.Item

/**
 * Holder for the child items of a [MenuItem].
 *
 */
@JsonClass(generateAdapter = true)
class MenuItemable(
    val data: List<Item>
)
