/*
 * Three categories, each holding a string equal to its name.
 */
package nl.torravio.wait.models.iha

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class IHACategory(val value: String) {
    A("A"),
    B("B"),
    C("C")
}
