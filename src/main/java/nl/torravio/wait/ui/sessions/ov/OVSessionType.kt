/*
 * Five session kinds, handed between screens as a navigation argument.
 */
package nl.torravio.wait.ui.sessions.ov

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class OVSessionType {
    BUS,
    TRAM,
    METRO,
    TRAIN,
    BUSSTOP
}
