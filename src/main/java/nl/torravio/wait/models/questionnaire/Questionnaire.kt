/*
 * Top-level questionnaire: id, name and its wrapped question list.
 */
package nl.torravio.wait.models.questionnaire

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Questionnaire (
    val id: Int,
    val name: String,
    val questions: QuestionsData
)
