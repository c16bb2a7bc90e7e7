/*
 * Wraps the question list under a single data key.
 */
package nl.torravio.wait.models.questionnaire

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class QuestionsData (
    val data: List<Question>
)
