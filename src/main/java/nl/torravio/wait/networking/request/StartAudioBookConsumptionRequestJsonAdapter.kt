/*
 * Converts StartAudioBookConsumptionRequest to and from a JSON object with the keys audiobook_id,
 * action and type. fromJson reads the object once and matches each key against options. It records
 * in a bit mask which of action and type were present, and that mask then picks between the plain
 * constructor and a reflective constructor that fills in the absent parameters. toJson always
 * writes all three keys. The reflective constructor is looked up once and kept in constructorRef
 * for later calls.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JSON adapter to create StartAudioBookConsumptionRequest payloads.
 */
class StartAudioBookConsumptionRequestJsonAdapter(moshi: Moshi) : JsonAdapter<StartAudioBookConsumptionRequest>() {

  /**
   * The position of each name here is the index that selectName returns, so this order must match
   * the 0, 1 and 2 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("audiobook_id", "action", "type")

  private val audioBookIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "audioBookId")

  /**
   * One String adapter serves both the action and the type field.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "action")

  @Volatile
  private var constructorRef: Constructor<StartAudioBookConsumptionRequest>? = null

  override fun fromJson(reader: JsonReader): StartAudioBookConsumptionRequest {
    var audioBookId: Int? = null
    var mask = -1 // Bits of the defaulted parameters (action, type) stay set until they are read.
    var action: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Names not in options return -1 and are skipped together with their value. A repeated key
      // overwrites the earlier value and clears the same bit again.
      when (reader.selectName(options)) {
        0 -> audioBookId = audioBookIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioBookId",
            "audiobook_id", reader)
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
    // Clearing bits 2 and 4 from -1 gives -7, so only an object with both strings reaches the
    // direct call; with only action present the mask is -3 and the reflective path runs. That path
    // throws missingProperty before construction when audiobook_id is absent. Otherwise it passes
    // any absent string as null along with the mask, so the synthetic constructor substitutes
    // defaults for the parameters whose bits are still set.
    return when (mask) {
      // All defaulted parameters were read.
      -7 -> StartAudioBookConsumptionRequest(audioBookId = audioBookId ?: throw Util.missingProperty("audioBookId", "audiobook_id", reader),
          action = action!!, type = type!!)
      else -> {
        (constructorRef ?: StartAudioBookConsumptionRequest::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { constructorRef = it })
        .newInstance(audioBookId ?: throw Util.missingProperty("audioBookId", "audiobook_id", reader), action, type, mask, null)
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: StartAudioBookConsumptionRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in a fixed order and none is left out, so default values are sent
    // explicitly.
    writer.beginObject()
    writer.name("audiobook_id")
    audioBookIdAdapter.toJson(writer, value.audioBookId)
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  /**
   * The capacity of 54 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 32 for the class name and 1 for ")".
   */
  override fun toString(): String = buildString(54) {
    append("GeneratedJsonAdapter").append('(').append("StartAudioBookConsumptionRequest")
        .append(')')
  }
}
