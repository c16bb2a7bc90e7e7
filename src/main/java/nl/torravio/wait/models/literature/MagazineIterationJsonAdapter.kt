/*
 * Converts MagazineIteration to and from a JSON object. The JSON keys differ from the Kotlin names
 * for hasApprovedPackages, purchaseUrl and contentCreditLockRange. fromJson reads keys in any
 * order into nullable locals, skipping unknown ones, and builds the object only after the whole
 * JSON object is consumed, so missing required keys are reported at the end. toJson writes all
 * eight keys in a fixed order. The four value adapters are created once from the Moshi instance
 * and shared by both directions.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MagazineIterationJsonAdapter(moshi: Moshi) : JsonAdapter<MagazineIteration>() {
    /**
     * The position of each name is the index that selectName returns and that fromJson's when
     * matches, so reordering the names here means changing those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "name",
            "description",
            "photo",
            "has_approved_packages",
            "purchase_url",
            "index",
            "content_credit_lock_range")
    /**
     * Shared by id, index and contentCreditLockRange.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "id")
    /**
     * Used only for name, the one String that may not be null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "name")
    /**
     * Used for description, photo and purchaseUrl, which may be absent or JSON null and then stay
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "description")
    /**
     * Uses the primitive boolean class; javaPrimitiveType is non-null for Boolean, so the !! does
     * not throw.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!, emptySet(), "hasApprovedPackages")

    override fun toString(): String =
        buildString(39) {
            append("GeneratedJsonAdapter(").append("MagazineIteration").append(')')
        }

    override fun fromJson(reader: JsonReader): MagazineIteration {
        reader.beginObject()
        // Each local stays null until its key is read, which is how a missing required key is
        // detected after the loop.
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        var photo: String? = null
        var hasApprovedPackages: Boolean? = null
        var purchaseUrl: String? = null
        var index: Int? = null
        var contentCreditLockRange: Int? = null
        while (reader.hasNext()) {
            // An unknown key and its value are skipped, including any nested object or array.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required field throws unexpectedNull, naming both the Kotlin
                // property and the JSON key.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                // Nullable fields accept a JSON null as it is, and a repeated key overwrites the
                // earlier value.
                2 -> description = nullableStringAdapter.fromJson(reader)
                3 -> photo = nullableStringAdapter.fromJson(reader)
                4 -> hasApprovedPackages = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("hasApprovedPackages", "has_approved_packages", reader)
                5 -> purchaseUrl = nullableStringAdapter.fromJson(reader)
                6 -> index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index", reader)
                7 -> contentCreditLockRange = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("contentCreditLockRange", "content_credit_lock_range", reader)
            }
        }
        reader.endObject()
        // Required fields that are still null here were never present and throw missingProperty.
        // For example, an object with only "id" and "name" fails on hasApprovedPackages, the first
        // missing one checked in argument order.
        return MagazineIteration(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                description = description,
                photo = photo,
                hasApprovedPackages = hasApprovedPackages ?: throw Util.missingProperty("hasApprovedPackages",
                        "has_approved_packages", reader),
                purchaseUrl = purchaseUrl,
                index = index ?: throw Util.missingProperty("index", "index", reader),
                contentCreditLockRange = contentCreditLockRange ?: throw Util.missingProperty("contentCreditLockRange",
                        "content_credit_lock_range", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MagazineIteration?) {
        if (value == null) {
            // A null value is rejected instead of being written as JSON null; wrapping the adapter
            // with nullSafe() handles null before this method is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " + "values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        // For a null description the writer emits null, or drops the key entirely when
        // serializeNulls is off.
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("photo")
        nullableStringAdapter.toJson(writer, value.photo)
        writer.name("has_approved_packages")
        booleanAdapter.toJson(writer, value.hasApprovedPackages)
        writer.name("purchase_url")
        nullableStringAdapter.toJson(writer, value.purchaseUrl)
        writer.name("index")
        intAdapter.toJson(writer, value.index)
        writer.name("content_credit_lock_range")
        intAdapter.toJson(writer, value.contentCreditLockRange)
        writer.endObject()
    }
}
