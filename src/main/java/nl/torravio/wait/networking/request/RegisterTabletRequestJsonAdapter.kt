/*
 * Converts between JSON objects and RegisterTabletRequest for Moshi, using an Int adapter for
 * surrounding_id and a String adapter for the other three keys. fromJson reads the keys in any
 * order into nullable locals and clears mask bits 2 and 3 when app_version or platform appear. If
 * both appeared, the plain constructor runs. Otherwise the Kotlin synthetic defaults constructor
 * supplies the defaults for whichever is missing; it is cached in constructorRef after its first
 * reflective lookup. toJson always writes all four keys.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RegisterTabletRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RegisterTabletRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("surrounding_id",
      "device_id", "app_version", "platform")

  /**
   * The primitive int type is requested. The !! cannot fail because Int always maps to a primitive
   * class.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
      "surroundingId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  @Volatile
  private var constructorRef: Constructor<RegisterTabletRequest>? = null

  /**
   * 43 equals the length of the result: a 21-character prefix, the 21-character type name and the
   * parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("RegisterTabletRequest").append(')') }

  override fun fromJson(reader: JsonReader): RegisterTabletRequest {
    var surroundingId: Int? = null
    var deviceId: String? = null
    var appVersion: String? = null
    var platform: String? = null
    // All bits start set. Bits 0 and 1, for surroundingId and deviceId, are never cleared because
    // those parameters are required.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for surrounding_id throws rather than leaving the value unset.
          surroundingId = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("surroundingId", "surrounding_id", reader)
        }
        1 -> {
          deviceId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("deviceId", "device_id", reader)
        }
        2 -> {
          appVersion = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("appVersion", "app_version", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          platform = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("platform", "platform", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff3 is -1 with bits 2 and 3 cleared. Example: {"surrounding_id":7,"device_id":"d"}
    // leaves mask0 at -1, so the reflective branch runs and both app_version and platform get
    // their defaults. Adding only platform gives 0xfffffff7, and then only app_version is
    // defaulted.
    if (mask0 == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RegisterTabletRequest(
        surroundingId = surroundingId ?: throw Util.missingProperty("surroundingId",
            "surrounding_id", reader),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
        appVersion = appVersion as String,
        platform = platform as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<RegisterTabletRequest> = this.constructorRef ?:
          RegisterTabletRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Arguments follow the synthetic constructor's signature: an int, three Strings, the mask
      // and a null marker. surroundingId is unboxed from Int, and null defaulted strings are
      // replaced because their mask bits are set.
      return localConstructor.newInstance(
          surroundingId ?: throw Util.missingProperty("surroundingId", "surrounding_id", reader),
          /* deviceId = */ deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
          /* appVersion = */ appVersion,
          /* platform = */ platform,
          mask0,
          /* DefaultConstructorMarker = */ null)
    }
  }

  /**
   * Writes the four keys in declaration order, including values that came from defaults.
   */
  override fun toJson(writer: JsonWriter, value: RegisterTabletRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("surrounding_id")
    intAdapter.toJson(writer, value.surroundingId)
    writer.name("device_id")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("app_version")
    stringAdapter.toJson(writer, value.appVersion)
    writer.name("platform")
    stringAdapter.toJson(writer, value.platform)
    writer.endObject()
  }
}
