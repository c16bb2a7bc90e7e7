/*
 * Maps HistoricContentCreditPurchase to and from a JSON object with snake_case keys. fromJson
 * reads keys in any order into nullable locals, skips unknown keys, and builds the object only
 * after the closing brace. Each required field is therefore checked twice: once for an explicit
 * null while reading, and once for absence at the end. Value conversion goes to adapters fetched
 * once from the Moshi instance, including whatever DateTime and LiteratureItem adapters it has
 * registered.
 */
package nl.torravio.wait.models.content_credits

import com.squareup.moshi.internal.Util

import nl.torravio.wait.models.literature.LiteratureItem

import org.joda.time.DateTime

class HistoricContentCreditPurchaseJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<HistoricContentCreditPurchase>() {

    /**
     * The order of these names fixes the indexes in fromJson's when branches. Reordering the list
     * without renumbering those branches would put values into the wrong fields.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("id", "title", "subtitle", "cost", "contentable_id", "contentable_type", "created_at", "available_until", "content")
    /**
     * One int adapter serves id, cost and contentable_id. One string adapter serves title and
     * contentable_type.
     */
    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, kotlin.collections.emptySet(), "id")
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(kotlin.String::class.java, kotlin.collections.emptySet(), "title")
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(kotlin.String::class.java, kotlin.collections.emptySet(), "subtitle")
    /**
     * Both timestamps go through this adapter, so their JSON format depends on the DateTime
     * adapter registered with Moshi.
     */
    private val dateTimeAdapter: com.squareup.moshi.JsonAdapter<DateTime> = moshi.adapter(org.joda.time.DateTime::class.java, kotlin.collections.emptySet(), "createdAt")
    private val nullableLiteratureItemAdapter: com.squareup.moshi.JsonAdapter<LiteratureItem?> = moshi.adapter(LiteratureItem::class.java, kotlin.collections.emptySet(), "content")

    override fun toString(): String = buildString(51) { append("GeneratedJsonAdapter").append('(').append("HistoricContentCreditPurchase").append(')') }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): HistoricContentCreditPurchase {
        var id: kotlin.Int? = null
        var title: kotlin.String? = null
        // Each local starts as null, so a key that never appears stays null and is reported as
        // missing after the loop.
        var subtitle: kotlin.String? = null
        var cost: kotlin.Int? = null
        var contentableId: kotlin.Int? = null
        var contentableType: kotlin.String? = null
        var createdAt: DateTime? = null
        var availableUntil: DateTime? = null
        var content: LiteratureItem? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value wins, because each branch simply reassigns.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                // There is no null check here, so a JSON null and an absent subtitle both leave
                // null.
                2 -> subtitle = nullableStringAdapter.fromJson(reader)
                3 -> cost = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cost", "cost", reader)
                4 -> contentableId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentableId", "contentable_id", reader)
                5 -> contentableType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentableType", "contentable_type", reader)
                // For example, "created_at": null throws unexpectedNull naming both createdAt and
                // created_at, while leaving the key out reaches missingProperty below.
                6 -> createdAt = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "created_at", reader)
                7 -> availableUntil = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("availableUntil", "available_until", reader)
                8 -> content = nullableLiteratureItemAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in declaration order, so when several are missing the error
        // names id first, then title, and so on.
        return HistoricContentCreditPurchase(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            subtitle = subtitle,
            cost = cost ?: throw Util.missingProperty("cost", "cost", reader),
            contentableId = contentableId ?: throw Util.missingProperty("contentableId", "contentable_id", reader),
            contentableType = contentableType ?: throw Util.missingProperty("contentableType", "contentable_type", reader),
            createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
            availableUntil = availableUntil ?: throw Util.missingProperty("availableUntil", "available_until", reader),
            content = content
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: HistoricContentCreditPurchase?) {
        if (value == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written under the same names fromJson reads, so this adapter can read back an
        // object it wrote.
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("cost")
        intAdapter.toJson(writer, value.cost)
        writer.name("contentable_id")
        intAdapter.toJson(writer, value.contentableId)
        writer.name("contentable_type")
        stringAdapter.toJson(writer, value.contentableType)
        writer.name("created_at")
        dateTimeAdapter.toJson(writer, value.createdAt)
        writer.name("available_until")
        dateTimeAdapter.toJson(writer, value.availableUntil)
        writer.name("content")
        nullableLiteratureItemAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
