/*
 * Converts ContentCreditsBalance to and from a JSON object with one required integer key, balance.
 * fromJson matches each key against a prebuilt options table, hands the number to an int adapter
 * taken from the Moshi instance, and skips any other key. toJson writes the same key back.
 */
package nl.torravio.wait.models.content_credits

import com.squareup.moshi.internal.Util

class ContentCreditsBalanceJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<ContentCreditsBalance>() {

    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("balance")
    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, kotlin.collections.emptySet(), "balance")

    override fun toString(): String = buildString(43) { append("GeneratedJsonAdapter").append('(').append("ContentCreditsBalance").append(')') }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): ContentCreditsBalance {
        var balance: kotlin.Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, so 0 means balance and -1 means any
            // other key.
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here, while a missing key is caught only after
                // the object is closed.
                0 -> balance = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balance", "balance", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContentCreditsBalance(
            balance = balance ?: throw Util.missingProperty("balance", "balance", reader)
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: ContentCreditsBalance?) {
        if (value == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("balance")
        intAdapter.toJson(writer, value.balance)
        writer.endObject()
    }
}
