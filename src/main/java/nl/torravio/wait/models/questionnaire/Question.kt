/*
 * A base question with an id, text and a type string, left open for subclassing.
 */
package nl.torravio.wait.models.questionnaire

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class Question(
        val id: Int,
        val text: String,
        val type: String
)
