package nl.torravio.wait.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable
import org.joda.time.DateTime
import java.io.Serializable

/**
 * Inbox entry that is Serializable and used as a list item keyed by id. Only data may be null.
 */
@JsonClass(generateAdapter = true)
class PushNotificationInbox(
    @Json(name = "id")
    val id: Int,
    @Json(name = "title")
    val title: String,
    @Json(name = "body")
    val body: String,
    @Json(name = "data")
    val data: Map<String, Any>?,
    @Json(name = "created_at")
    val createdAt: DateTime,
    @Json(name = "read")
    val read: Boolean
) : Diffable, Serializable {

    /**
     * The Int id is widened to Long for list identity. Content equality compares the id and
     * every field, including read.
     */
    override val uniqueIdentifier: Long get() = id.toLong()

    override fun areContentTheSame(other: Any): Boolean = other is PushNotificationInbox && other.id == id &&
        other.title == title && other.body == body && other.data == data &&
        other.createdAt == createdAt && other.read == read
}
