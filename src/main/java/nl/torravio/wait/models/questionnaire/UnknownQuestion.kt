/*
 * Question whose id, text and type are fixed values passed to its parent.
 */
package nl.torravio.wait.models.questionnaire

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UnknownQuestion : Question(
    -1,
    "",
    "UNKNOWN",
)
