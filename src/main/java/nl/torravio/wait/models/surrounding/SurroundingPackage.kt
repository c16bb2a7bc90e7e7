/*
 * Lists the package levels; each constant's value string equals its name.
 */
package nl.torravio.wait.models.surrounding

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class SurroundingPackage(val value: String) {
  BASIC("BASIC"),
  PREMIUM("PREMIUM");
}
