package nl.torravio.wait.networking.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request to start a contact answer.
 * @param [questionnaireId] The id of questionnaire to start
 */
@JsonClass(generateAdapter = true)
class StartContactAnswerRequest(@Json(name = "questionnaire_id") val questionnaireId: Int)
