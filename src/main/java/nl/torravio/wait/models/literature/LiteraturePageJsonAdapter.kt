/*
 * Converts LiteraturePage to and from JSON objects with Moshi's reader and writer. fromJson
 * collects each known key into a nullable local and records in a bit mask whether place_holder
 * appeared. It then builds the page through the primary constructor, or through the synthetic
 * constructor that applies the declared default when place_holder was absent. toJson writes all
 * five keys in a fixed order. The reflective constructor lookup is cached in a field shared across
 * calls.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class LiteraturePageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiteraturePage>() {

    /**
     * Filled on the first decode that lacks place_holder, so later such decodes skip the
     * reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LiteraturePage>? = null

    /**
     * The index of each name here is the value selectName returns in fromJson, so the order must
     * match the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "page", "url", "thumbnail", "place_holder")

    /**
     * Shared by both the id and page fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "id"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "url"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(), "place_holder"
    )

    override fun toString(): String {
        // Capacity 36 is the exact length of GeneratedJsonAdapter(LiteraturePage): 21 plus 14 plus
        // 1 characters.
        return buildString(36) {
            append("GeneratedJsonAdapter(")
            append("LiteraturePage")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): LiteraturePage {
        var id: Int? = null

        var page: Int? = null

        var url: String? = null

        var thumbnail: String? = null

        var place_holder: Boolean? = false

        // Bit 4 stays set while place_holder is absent and must take its default value.
        var mask0 = -1

        reader.beginObject()
        // A key repeated in the input overwrites the earlier value; an explicit JSON null for any
        // key throws unexpectedNull at once.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id", reader
                )

                1 -> page = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "page",
                    "page", reader
                )

                2 -> url = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "url",
                    "url", reader
                )

                3 -> thumbnail = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "thumbnail",
                    "thumbnail", reader
                )

                4 -> {
                    place_holder = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "place_holder",
                        "place_holder", reader
                    )
                    // Clearing bit 4 turns -1 into -17, which equals 0x10.inv() and selects the
                    // direct constructor below.
                    mask0 = mask0 and 0x10.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required keys are detected only here, after the whole object is consumed, and
        // throw missingProperty.
        if (mask0 == 0x10.inv()) {
            return LiteraturePage(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                page = page ?: throw Util.missingProperty("page", "page", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
                thumbnail = thumbnail ?: throw Util.missingProperty("thumbnail", "thumbnail", reader),
                place_holder = place_holder as Boolean
            )
        } else {
            // Let the synthetic defaults constructor fill in the missing place_holder.
            val localConstructor: Constructor<LiteraturePage> = this.constructorRef
                ?: LiteraturePage::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Because bit 4 is still set in the mask, the synthetic constructor ignores the passed
            // false and uses the declared default; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                page ?: throw Util.missingProperty("page", "page", reader),
                url ?: throw Util.missingProperty("url", "url", reader),
                thumbnail ?: throw Util.missingProperty("thumbnail", "thumbnail", reader),
                place_holder,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: LiteraturePage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // place_holder is always written, even when false.
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value.id)
        writer.name("page")
        this.intAdapter.toJson(writer, value.page)
        writer.name("url")
        this.stringAdapter.toJson(writer, value.url)
        writer.name("thumbnail")
        this.stringAdapter.toJson(writer, value.thumbnail)
        writer.name("place_holder")
        this.booleanAdapter.toJson(writer, value.place_holder)
        writer.endObject()
    }
}
