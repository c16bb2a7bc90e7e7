/*
 * Converts SurroundingPackageUpgradeRequest to and from a JSON object with the keys name, email,
 * surrounding_id and comment. fromJson fills one local per key while walking the object, then
 * builds the request; it throws if any of the first three keys is missing. toJson writes all four
 * keys in a fixed order. Both directions share per-type adapters that are resolved from Moshi
 * once, when the adapter is constructed.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A [JsonAdapter] for [SurroundingPackageUpgradeRequest].
 */
internal class SurroundingPackageUpgradeRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<SurroundingPackageUpgradeRequest>() {
    /**
     * The order here fixes the indexes selectName returns: 0 is name, 1 is email, 2 is
     * surrounding_id and 3 is comment. Any reordering must be mirrored in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "email",
        "surrounding_id",
        "comment",
    )

    /**
     * This String adapter is used for both name and email.
     */
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val surroundingIdAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "surroundingId")

    private val commentAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "comment")

    override fun fromJson(reader: JsonReader): SurroundingPackageUpgradeRequest {
        var name: String? = null
        var email: String? = null
        var surroundingId: Int? = null
        var comment: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the input overwrites the earlier value, because each branch just
            // reassigns its local.
            when (reader.selectName(options)) {
                0 -> {
                    // A key present with JSON null throws here via unexpectedNull. An absent key
                    // is only caught after the loop, by missingProperty.
                    name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                1 -> {
                    email = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                }
                2 -> {
                    // Error reports pass the Kotlin name first and the JSON name second, for
                    // example surroundingId and then surrounding_id.
                    surroundingId =
                        surroundingIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "surroundingId",
                            "surrounding_id",
                            reader,
                        )
                }
                3 -> {
                    // Only comment is kept exactly as returned, with no null check. It stays null
                    // when the key is absent.
                    comment = commentAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unmatched name, so skipName must run before
                    // skipValue discards the value, whatever its shape.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SurroundingPackageUpgradeRequest(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader),
            surroundingId = surroundingId ?: throw Util.missingProperty("surroundingId", "surrounding_id", reader),
            comment = comment
        )
    }

    override fun toJson(writer: JsonWriter, value: SurroundingPackageUpgradeRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("email")
        nameAdapter.toJson(writer, value.email)
        writer.name("surrounding_id")
        surroundingIdAdapter.toJson(writer, value.surroundingId)
        // comment is written even when it is null; what appears in that case is up to
        // commentAdapter.
        writer.name("comment")
        commentAdapter.toJson(writer, value.comment)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SurroundingPackageUpgradeRequest)"
}
