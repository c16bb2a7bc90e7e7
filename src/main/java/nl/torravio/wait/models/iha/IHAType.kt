/*
 * Media kinds for an IHA, each paired with an upper-case string.
 */
package nl.torravio.wait.models.iha

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class IHAType(val value: String) {
    Image("IMAGE"),
    Video("VIDEO"),
    Audio("AUDIO"),
    Gif("GIF"),
}
