/*
 * Gives every Item property a default, so an instance can be built with no arguments and each
 * field reassigned later.
 */
package nl.torravio.wait.models

import nl.torravio.wait.models.graphic.Graphic

data class UnknownItem(
        override var id: Int = -1,
        override var text: String = "",
        override var type: String = "",
        override var visibility: String = "",
        override var graphic: Graphic = Graphic()
) : Item()
