/*
 * Sort keys with string values; fromValue looks strings up in a prebuilt map, returning null when
 * none matches.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class LiteratureOrder(val value: String) {
    SCORE("score"),
    NAME("name"),
    UPDATED_AT("updated_at");

    companion object {
        private val map = values().associateBy(LiteratureOrder::value)
        fun fromValue(value: String) = map[value]
    }
}
