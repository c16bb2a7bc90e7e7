/*
 * Reads and writes IHA JSON objects. The key content_url maps to contentUrl, and ihaType is a
 * mutable property outside the constructor. Parsing collects the fields in any order and skips
 * unknown keys. It then constructs the IHA and overwrites ihaType only if the key was present, so
 * an absent key keeps the default Image. id, category and content_url are required and must not be
 * null, while url may be null or absent.
 */
package nl.torravio.wait.models.iha

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IHAJsonAdapter(moshi: Moshi) : JsonAdapter<IHA>() {
    /**
     * Indices 0 to 4 select the branches in fromJson. The third key differs from its property
     * name.
     */
    private val options = JsonReader.Options.of("id", "category", "content_url", "url", "ihaType")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val iHACategoryAdapter: JsonAdapter<IHACategory> = moshi.adapter(IHACategory::class.java, emptySet(), "category")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "contentUrl")

    /**
     * This is the same lookup as stringAdapter. The difference is that fromJson keeps a null
     * result here instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    private val iHATypeAdapter: JsonAdapter<IHAType> = moshi.adapter(IHAType::class.java, emptySet(), "ihaType")

    override fun toString(): String {
        return buildString(25) {
            append("GeneratedJsonAdapter(IHA)")
        }
    }

    override fun fromJson(reader: JsonReader): IHA {
        var id: Int? = null
        var category: IHACategory? = null
        var contentUrl: String? = null
        var url: String? = null
        var ihaType: IHAType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> category = iHACategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category", "category", reader)
                2 -> contentUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentUrl", "content_url", reader)
                // An explicit null and a missing key both leave url null without an error.
                3 -> url = nullableStringAdapter.fromJson(reader)
                // An explicit null here throws, while a missing ihaType key keeps the default.
                4 -> ihaType = iHATypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("ihaType", "ihaType", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required fields are reported in the order id, category, content_url.
        val resultObject = IHA(
                id ?: throw Util.missingProperty("id", "id", reader),
                category ?: throw Util.missingProperty("category", "category", reader),
                contentUrl ?: throw Util.missingProperty("contentUrl", "content_url", reader),
                url)
        // Given {"id":1,"category":"A","content_url":"x"}, ihaType stays null, so the object keeps
        // Image.
        resultObject.ihaType = ihaType ?: resultObject.ihaType
        return resultObject
    }

    override fun toJson(writer: JsonWriter, value: IHA?) {
        if (value == null) {
            // Null input is refused; use nullSafe to write nullable values.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("category")
        iHACategoryAdapter.toJson(writer, value.category)
        writer.name("content_url")
        stringAdapter.toJson(writer, value.contentUrl)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        // ihaType is written as well, so a round trip through this adapter keeps it.
        writer.name("ihaType")
        iHATypeAdapter.toJson(writer, value.ihaType)
        writer.endObject()
    }
}
