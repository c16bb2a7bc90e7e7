/*
 * Converts PaginatedModel<T> to and from a JSON object with data and meta keys. The element type
 * arrives at construction as a one-entry Type array and is turned into an array adapter, so each
 * instance serves a single T. When reading, both keys are required and must not be null.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.torravio.wait.models.pagination.PaginationMeta
import java.lang.reflect.Type

class PaginatedModelJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<PaginatedModel<T>>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "meta")
    private val arrayOfTNullableAnyAdapter: JsonAdapter<Array<T>>
    private val paginationMetaAdapter: JsonAdapter<PaginationMeta>

    init {
        // Exactly one type argument is needed, matching the single type variable T. Passing zero
        // or two fails at once with IllegalArgumentException.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
        // Wrapping types[0] as a generic array type asks Moshi for an Array<T> adapter. For
        // example, types of [String] yields an adapter for a JSON array of strings.
        arrayOfTNullableAnyAdapter = moshi.adapter<Array<T>>(
            Util.GenericArrayTypeImpl(
                types[0]
            ),
            emptySet(),
            "data"
        )
        paginationMetaAdapter = moshi.adapter(
            PaginationMeta::class.java,
            emptySet(),
            "meta"
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: PaginatedModel<T>?
    ) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("data")
        arrayOfTNullableAnyAdapter.toJson(writer, value.data)
        writer.name("meta")
        paginationMetaAdapter.toJson(writer, value.meta)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): PaginatedModel<T> {
        var _array: Array<T>? = null
        var meta: PaginationMeta? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is data and 1 is meta, following the options order. Unknown keys are skipped
            // together with their values.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    _array = arrayOfTNullableAnyAdapter.fromJson(reader)
                    if (_array == null) throw Util.unexpectedNull("data_", "data", reader)
                }
                1 -> {
                    meta = paginationMetaAdapter.fromJson(reader)
                    if (meta == null) {
                        throw Util.unexpectedNull(
                            "meta",
                            "meta",
                            reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // Keys absent from the object are reported only here, after the whole object has been
        // read.
        return PaginatedModel(
            data = _array ?: throw Util.missingProperty("data_", "data", reader),
            meta = meta ?: throw Util.missingProperty("meta", "meta", reader)
        )
    }

    /**
     * 36 is the exact length: 21 for the prefix, 14 for PaginatedModel and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PaginatedModel") .  append(')')
    }
}
