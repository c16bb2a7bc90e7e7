// Stands in for the JSON layer of the app's backend (the REST API of networking/APIInterface.kt):
// reads request bodies and the data set, writes replies, dates in the ISO form WaitNetworking reads.
package nl.torravio.wait.backend

import com.squareup.moshi.Moshi
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

typealias Obj = Map<String, Any?>

object Json {
    private val adapter = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private val iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneId.of("Europe/Amsterdam"))

    fun write(value: Any?): String = adapter.toJson(value)

    /** The data set: lenient, so it may start with a comment. */
    @Suppress("UNCHECKED_CAST")
    fun dataSet(text: String): Obj = adapter.lenient().fromJson(text) as Obj

    fun read(text: String): Any? = if (text.isBlank()) null else adapter.fromJson(text)

    @Suppress("UNCHECKED_CAST")
    fun obj(text: String): Obj = read(text) as? Obj ?: emptyMap()

    /** An instant (epoch millis) as ISO-8601 with millis and offset, which WaitNetworking's date adapter parses. */
    fun date(millis: Long): String = iso.format(Instant.ofEpochMilli(millis))

    fun parseDate(text: String): Long = java.time.OffsetDateTime.parse(text).toInstant().toEpochMilli()
}

// Typed reads from parsed JSON objects (Moshi reads numbers as Double).
fun Obj.str(key: String): String? = this[key]?.let { if (it is Double && it == Math.floor(it)) it.toLong().toString() else it.toString() }
fun Obj.int(key: String): Int? = when (val v = this[key]) {
    is Number -> v.toInt()
    is String -> v.toIntOrNull()
    else -> null
}
fun Obj.dbl(key: String): Double? = when (val v = this[key]) {
    is Number -> v.toDouble()
    is String -> v.toDoubleOrNull()
    else -> null
}
fun Obj.bool(key: String): Boolean? = when (val v = this[key]) {
    is Boolean -> v
    is String -> v.toBooleanStrictOrNull()
    else -> null
}
@Suppress("UNCHECKED_CAST")
fun Obj.obj(key: String): Obj? = this[key] as? Obj
@Suppress("UNCHECKED_CAST")
fun Obj.list(key: String): List<Obj> = (this[key] as? List<Any?>)?.filterIsInstance<Map<String, Any?>>() ?: emptyList()
@Suppress("UNCHECKED_CAST")
fun Obj.strings(key: String): List<String> = (this[key] as? List<Any?>)?.map { it.toString() } ?: emptyList()
@Suppress("UNCHECKED_CAST")
fun Obj.ints(key: String): List<Int> = (this[key] as? List<Any?>)?.mapNotNull { (it as? Number)?.toInt() } ?: emptyList()
