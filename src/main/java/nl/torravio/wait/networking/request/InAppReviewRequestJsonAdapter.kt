/*
 * Converts InAppReviewRequest to and from a JSON object with keys mood and comment. No property
 * has a default, so fromJson always uses the plain constructor. mood must be present and non-null,
 * while a null or absent comment both give null.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [InAppReviewRequest].
 */
public class InAppReviewRequestJsonAdapter(moshi: Moshi) : JsonAdapter<InAppReviewRequest>() {
    /**
     * Index 0 is mood and index 1 is comment, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mood", "comment")

    private val moodAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "mood")

    /**
     * Typed as nullable, so a JSON null comment is accepted rather than thrown on.
     */
    private val commentAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "comment")

    override fun fromJson(reader: JsonReader): InAppReviewRequest {
        var mood: String? = null
        var comment: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> mood = moodAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("mood", "mood", reader)
                // No null check here: a JSON null and a missing key both leave comment null.
                1 -> comment = commentAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return InAppReviewRequest(
            mood = mood ?: throw Util.missingProperty("mood", "mood", reader),
            comment = comment
        )
    }

    override fun toJson(writer: JsonWriter, value: InAppReviewRequest?) {
        // Null input throws; nullSafe() is required to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mood")
        moodAdapter.toJson(writer, value.mood)
        // A null comment is written as JSON null, and whether the key then appears depends on the
        // writer's serializeNulls setting.
        writer.name("comment")
        commentAdapter.toJson(writer, value.comment)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("InAppReviewRequest").append(')')
    }
}
