/*
 * Converts StartConsumptionRequest to and from a JSON object keyed iteration_id, action and type.
 * fromJson accepts the keys in any order and tracks in a mask which of action and type appeared.
 * It then builds the request through the primary constructor, or, when either string is absent,
 * through a cached reflective constructor that applies the class defaults "START" and
 * "LITERATURE". toJson writes all three keys back.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JSON adapter to create StartConsumptionRequest payloads.
 */
class StartConsumptionRequestJsonAdapter(moshi: Moshi) : JsonAdapter<StartConsumptionRequest>() {

  /**
   * Index order matters: 0 maps to iteration_id, 1 to action and 2 to type in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("iteration_id", "action", "type")

  private val iterationIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "iterationId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "action")

  /**
   * Set lazily by the first decode that needs defaults and reused by every later one.
   */
  @Volatile
  private var constructorRef: Constructor<StartConsumptionRequest>? = null

  override fun fromJson(reader: JsonReader): StartConsumptionRequest {
    var iterationId: Int? = null
    var mask = -1 // Bits of the defaulted parameters (action, type) stay set until they are read.
    var action: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A JSON null for any known key throws unexpectedNull rather than falling back to a default.
      when (reader.selectName(options)) {
        0 -> iterationId = iterationIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iterationId",
            "iteration_id", reader)
        1 -> {
          action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action", reader)
          mask = mask and 2.inv()
        }
        2 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask = mask and 4.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // In the -7 branch both strings are non-null, because only their two assignments clear those
    // bits. Example: {"iteration_id":7} leaves the mask at -1, so the else branch calls
    // newInstance(7, null, null, -1, null) and the request gets action "START" and type
    // "LITERATURE". A missing iteration_id throws on either branch.
    return when (mask) {
      // All defaulted parameters were read.
      -7 -> StartConsumptionRequest(iterationId = iterationId ?: throw Util.missingProperty("iterationId", "iteration_id", reader),
          action = action!!, type = type!!)
      else -> {
        (constructorRef ?: StartConsumptionRequest::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { constructorRef = it })
        .newInstance(iterationId ?: throw Util.missingProperty("iterationId", "iteration_id", reader), action, type, mask, null)
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: StartConsumptionRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output order is always iteration_id, action, type, whatever order the input used.
    writer.beginObject()
    writer.name("iteration_id")
    iterationIdAdapter.toJson(writer, value.iterationId)
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  /**
   * 45 is 21 characters for "GeneratedJsonAdapter(", 23 for the class name and 1 for ")".
   */
  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter").append('(').append("StartConsumptionRequest").append(')')
  }
}
