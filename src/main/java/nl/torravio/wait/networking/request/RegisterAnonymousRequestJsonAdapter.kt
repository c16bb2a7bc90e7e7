/*
 * Reads and writes RegisterAnonymousRequest as a JSON object with the single key device_id, and
 * skips any other keys. The one property has no default, so fromJson needs no bit mask or
 * reflection and calls the constructor directly.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RegisterAnonymousRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RegisterAnonymousRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("device_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  /**
   * Capacity 46 matches the result: a 21-character prefix, the 24-character type name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("RegisterAnonymousRequest").append(')') }

  override fun fromJson(reader: JsonReader): RegisterAnonymousRequest {
    var deviceId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null throws here instead of counting as missing. If device_id is repeated, the
          // last value is kept.
          deviceId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("deviceId", "device_id", reader)
        }
      }
    }
    reader.endObject()
    // An object without device_id, such as {}, fails with a missing-property error rather than
    // producing an instance.
    return RegisterAnonymousRequest(
      deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RegisterAnonymousRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device_id")
    stringAdapter.toJson(writer, value.deviceId)
    writer.endObject()
  }
}
