/*
 * Converts PaidSurroundingSessionRequest to and from JSON with the keys surrounding_id and
 * paid_by_surrounding. Because paid_by_surrounding has a default, parsing records in mask0 whether
 * that key was read. When it was read, the primary constructor is called. When it was absent,
 * Kotlin's default-argument constructor is used instead; it is found by reflection and cached in
 * constructorRef. Writing always emits both keys.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaidSurroundingSessionRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<PaidSurroundingSessionRequest>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("surrounding_id", "paid_by_surrounding")

    private val surroundingIdAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "surrounding_id")

    private val paidBySurroundingAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(),
        "paid_by_surrounding"
    )

    @Volatile
    private var constructorRef: Constructor<PaidSurroundingSessionRequest>? = null

    override fun fromJson(reader: JsonReader): PaidSurroundingSessionRequest {
        reader.beginObject()

        var surroundingId: Int? = null
        var paidBySurrounding: Boolean? = false

        // Every bit starts set. Bit 1 stands for paid_by_surrounding, the second constructor
        // parameter, and is cleared only when that key is read. A bit still set tells the
        // default-argument constructor to use the declared default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> surroundingId = surroundingIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("surrounding_id", "surrounding_id", reader)

                1 -> {
                    paidBySurrounding = paidBySurroundingAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "paid_by_surrounding", "paid_by_surrounding",
                            reader
                        )
                    // 0x2.inv() is 0xFFFFFFFD, so after this line mask0 equals exactly the value
                    // tested after the loop.
                    mask0 = mask0 and 0x2.inv()
                }

            }
        }
        reader.endObject()
        // All defaulted parameters were present: call the primary constructor directly
        return if (mask0 == 0xFFFFFFFD.toInt()) {
            PaidSurroundingSessionRequest(
                surroundingId ?: throw Util.missingProperty(
                    "surrounding_id", "surrounding_id",
                    reader
                ), paidBySurrounding as Boolean
            )
        } else {
            // Key absent: for {"surrounding_id":5}, mask0 stays -1. This constructor takes the two
            // values, the mask and a null marker, and applies the default, so paid_by_surrounding
            // becomes true.
            val localConstructor: Constructor<PaidSurroundingSessionRequest> = this.constructorRef
                ?: PaidSurroundingSessionRequest::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { constructorRef = it }
            // surrounding_id has no default, so if it is absent this path still throws a
            // missing-property error.
            localConstructor.newInstance(
                surroundingId ?: throw Util.missingProperty("surrounding_id", "surrounding_id", reader),
                paidBySurrounding, mask0, null
            )
        }
    }

    /**
     * Both keys are written in a fixed order, even when paid_by_surrounding equals its default.
     */
    override fun toJson(writer: JsonWriter, value: PaidSurroundingSessionRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("surrounding_id")
        this.surroundingIdAdapter.toJson(writer, value.surrounding_id)
        writer.name("paid_by_surrounding")
        this.paidBySurroundingAdapter.toJson(writer, value.paid_by_surrounding)
        writer.endObject()
    }

    /**
     * 51 = 21 + 29 + 1, the exact length of the built text.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("PaidSurroundingSessionRequest").append(')')
    }
}
