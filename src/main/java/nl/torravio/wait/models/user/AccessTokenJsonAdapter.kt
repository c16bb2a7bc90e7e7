/*
 * Converts AccessToken to and from a JSON object keyed access_token, refresh_token and new_user,
 * reusing Moshi adapters fetched once in the constructor. fromJson gathers the keys in any order
 * into local nullables and builds the token only after the object ends; toJson writes the three
 * keys in fixed order.
 */
package nl.torravio.wait.models.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * The [AccessToken] JSON adapter.
 */
class AccessTokenJsonAdapter(moshi: Moshi) : JsonAdapter<AccessToken>() {
    /**
     * selectName returns the index of the matching entry, so the branches 0, 1 and 2 in fromJson
     * must follow this order.
     */
    private val options = JsonReader.Options.of(
        "access_token",
        "refresh_token",
        "new_user"
    )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "accessToken")
    /**
     * Boxed Boolean, so a JSON null for new_user reads as null instead of failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet<Annotation>(), "newUser")

    /**
     * Capacity 33 is the exact result length: 21 for the prefix, 11 for AccessToken, 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("AccessToken").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AccessToken {
        reader.beginObject()
        var accessToken: String? = null
        var refreshToken: String? = null
        var newUser: Boolean? = null
        // A repeated key overwrites the earlier value, so the last one wins; a null token throws
        // as soon as it is read.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> accessToken = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accessToken", "access_token", reader)
                1 -> refreshToken = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("refreshToken", "refresh_token", reader)
                2 -> newUser = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched name is not consumed by selectName, so both the name and its
                    // value are skipped to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return AccessToken(
            accessToken ?: throw Util.missingProperty("accessToken", "access_token", reader),
            refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token", reader),
            newUser
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: AccessToken?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value.accessToken)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value.refreshToken)
        writer.name("new_user")
        nullableBooleanAdapter.toJson(writer, value.newUser)
        writer.endObject()
    }
}
