/*
 * Converts LiteraturePdfType to and from JSON with Moshi. The constructor gets one adapter per
 * field kind from the given Moshi instance. fromJson gathers each field into a local while it
 * scans the object and builds the model only after endObject. toJson writes the seven keys in a
 * fixed order, and the JSON names here must match the @Json annotations on LiteraturePdfType.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Json adapter for [LiteraturePdfType].
 */
class LiteraturePdfTypeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LiteraturePdfType>() {
    /**
     * selectName returns a position in this list, so the order must match the when branches in
     * fromJson: 0 is type and 6 is content_credit_lock_range.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "iteration_id",
        "has_multipe_iterations",
        "has_approved_packages",
        "purchase_url",
        "iteration_index",
        "content_credit_lock_range",
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * One boxed Int adapter serves all three nullable integer fields. Asking for javaObjectType
     * gives the null-tolerant variant.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "iterationId")
    /**
     * Both boolean fields share this adapter. As the primitive-type adapter, it is not wrapped to
     * accept JSON null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "hasMultipleIterations")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "purchaseUrl")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(")
        append("LiteraturePdfType")
        append(')')
    }

    override fun fromJson(reader: JsonReader): LiteraturePdfType {
        reader.beginObject()
        var type: String? = null
        var iterationId: Int? = null
        var hasMultipleIterations: Boolean? = null
        var hasApprovedPackages: Boolean? = null
        var purchaseUrl: String? = null
        var iterationIndex: Int? = null
        var contentCreditLockRange: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null in a required field throws unexpectedNull at once. A field
                // that never appears is caught only later by missingProperty.
                0 -> type = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                // For the nullable fields, an explicit null and an absent key both end as null.
                1 -> iterationId = this.nullableIntAdapter.fromJson(reader)
                2 -> hasMultipleIterations = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMultipleIterations", "has_multipe_iterations", reader)
                3 -> hasApprovedPackages = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasApprovedPackages", "has_approved_packages", reader)
                4 -> purchaseUrl = this.nullableStringAdapter.fromJson(reader)
                5 -> iterationIndex = this.nullableIntAdapter.fromJson(reader)
                6 -> contentCreditLockRange = this.nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required fields that were absent throw missingProperty here. The local iterationIndex
        // feeds the model's index property.
        return LiteraturePdfType(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            iterationId = iterationId,
            hasMultipleIterations = hasMultipleIterations ?: throw Util.missingProperty("hasMultipleIterations", "has_multipe_iterations", reader),
            hasApprovedPackages = hasApprovedPackages ?: throw Util.missingProperty("hasApprovedPackages", "has_approved_packages", reader),
            purchaseUrl = purchaseUrl,
            index = iterationIndex,
            contentCreditLockRange = contentCreditLockRange,
        )
    }

    override fun toJson(writer: JsonWriter, value: LiteraturePdfType?) {
        // Writing a null object is refused here. A caller that needs to write null must use the
        // nullSafe wrapper named in the message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        this.stringAdapter.toJson(writer, value.type)
        writer.name("iteration_id")
        this.nullableIntAdapter.toJson(writer, value.iterationId)
        writer.name("has_multipe_iterations")
        this.booleanAdapter.toJson(writer, value.hasMultipleIterations)
        writer.name("has_approved_packages")
        this.booleanAdapter.toJson(writer, value.hasApprovedPackages)
        writer.name("purchase_url")
        this.nullableStringAdapter.toJson(writer, value.purchaseUrl)
        writer.name("iteration_index")
        this.nullableIntAdapter.toJson(writer, value.index)
        writer.name("content_credit_lock_range")
        this.nullableIntAdapter.toJson(writer, value.contentCreditLockRange)
        writer.endObject()
    }
}
