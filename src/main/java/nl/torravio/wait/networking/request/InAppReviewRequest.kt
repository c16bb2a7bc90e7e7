/*
 * Review request with a required mood and an optional comment.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InAppReviewRequest(val mood: String, val comment: String?)
