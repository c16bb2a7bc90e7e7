/*
 * Per-question settings: an id and whether an answer is required.
 */
package nl.torravio.wait.models.questionnaire

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class OpenQuestionTypable(val id: Int, val required: Boolean)
