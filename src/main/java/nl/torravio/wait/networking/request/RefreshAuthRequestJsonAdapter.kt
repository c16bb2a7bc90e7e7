/*
 * Converts between JSON objects and RefreshAuthRequest for Moshi, using the keys refresh_token,
 * grant_type, client_id and client_secret. fromJson collects each value into a local and records
 * in a bit mask which of the last three keys appeared. If all three appeared, it calls the plain
 * constructor. Otherwise it calls the Kotlin synthetic defaults constructor, so absent keys take
 * the class's default values; that constructor is looked up by reflection once and cached in
 * constructorRef. toJson writes all four fields back in a fixed order.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RefreshAuthRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RefreshAuthRequest>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson must follow the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("refresh_token",
      "grant_type", "client_id", "client_secret")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "refresh_token")

  @Volatile
  private var constructorRef: Constructor<RefreshAuthRequest>? = null

  /**
   * Capacity 40 is the exact length of the result: a 21-character prefix, the 18-character type
   * name and the closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RefreshAuthRequest").append(')') }

  override fun fromJson(reader: JsonReader): RefreshAuthRequest {
    var refresh_token: String? = null
    var grant_type: String? = null
    var client_id: String? = null
    var client_secret: String? = null
    // Starts with every bit set. Bit i stands for constructor parameter i and is cleared when that
    // key is read, so a bit still set later tells the defaults constructor to use that parameter's
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value along with the name keeps the reader positioned at the next key.
          reader.skipValue()
        }
        0 -> {
          // refresh_token is bit 0 and is never cleared because it has no default. A JSON null
          // throws at once, and a repeated key simply overwrites the earlier value.
          refresh_token = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("refresh_token", "refresh_token", reader)
        }
        1 -> {
          grant_type = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("grant_type", "grant_type", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          client_id = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("client_id", "client_id", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          client_secret = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("client_secret", "client_secret", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 is -1 with bits 1, 2 and 3 cleared. Example: input with only refresh_token and
    // grant_type leaves mask0 at 0xfffffffd, so the reflective branch runs with bits 2 and 3 set
    // and client_id and client_secret take their defaults.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RefreshAuthRequest(
        refresh_token = refresh_token ?: throw Util.missingProperty("refresh_token", "refresh_token", reader),
        grant_type = grant_type as String,
        client_id = client_id as String,
        client_secret = client_secret as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<RefreshAuthRequest> = this.constructorRef ?:
          RefreshAuthRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Unread defaulted values are passed as null, and the synthetic constructor replaces them
      // because their mask bits are still set. A missing refresh_token still throws a
      // missing-property error.
      return localConstructor.newInstance(
          refresh_token ?: throw Util.missingProperty("refresh_token", "refresh_token", reader),
          /* grant_type = */ grant_type,
          /* client_id = */ client_id,
          /* client_secret = */ client_secret,
          mask0,
          /* DefaultConstructorMarker = */ null)
    }
  }

  /**
   * Writes every field, defaulted ones included, so the JSON always carries all four keys
   * explicitly.
   */
  override fun toJson(writer: JsonWriter, value: RefreshAuthRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value.refresh_token)
    writer.name("grant_type")
    stringAdapter.toJson(writer, value.grant_type)
    writer.name("client_id")
    stringAdapter.toJson(writer, value.client_id)
    writer.name("client_secret")
    stringAdapter.toJson(writer, value.client_secret)
    writer.endObject()
  }
}
