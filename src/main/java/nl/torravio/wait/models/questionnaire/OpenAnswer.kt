/*
 * An answer to a question, whose statement defaults to an empty string when omitted.
 */
package nl.torravio.wait.models.questionnaire

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class OpenAnswer(
        val questionId: Int,
        val answer: String,
        val statement: String = ""
)
