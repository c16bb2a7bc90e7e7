/*
 * Mutable data class that holds a graphic as a String, empty by default.
 */
package nl.torravio.wait.models.graphic

data class GraphicData(
    var graphic: String = ""
)
