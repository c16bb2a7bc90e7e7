package nl.torravio.wait.models.items

import com.squareup.moshi.JsonClass

/**
 * Text content of a [TextualItem].
 *
 * @property text Text to be displayed
 */
@JsonClass(generateAdapter = true)
class TextualItemable(
    val text: String
)
