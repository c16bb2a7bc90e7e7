/*
 * Mutable data class that wraps one GraphicData and defaults to an empty one.
 */
package nl.torravio.wait.models.graphic

data class Graphic(
        var data: GraphicData = GraphicData()
)
