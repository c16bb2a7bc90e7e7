/*
 * A Question subtype that adds a typeable object holding its own id and a required flag.
 */
package nl.torravio.wait.models.questionnaire

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class OpenQuestion(
        id: Int,
        text: String,
        type: String,
        val typeable: OpenQuestionTypable
): Question(id, text, type) {
    companion object {
        const val TYPE = "Enjoj\\Questions\\OpenQuestion"
    }
}
