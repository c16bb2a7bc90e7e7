/*
 * Abstract base declaring five mutable properties that concrete items must provide.
 */
package nl.torravio.wait.models

import nl.torravio.wait.models.graphic.Graphic

abstract class Item {
    abstract var graphic: Graphic
    abstract var id: Int
    abstract var text: String
    abstract var type: String
    abstract var visibility: String
}
