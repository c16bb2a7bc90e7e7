/*
 * Converts between JSON objects and RegisterRequest for Moshi, mapping each of six keys to the
 * property of the same name. fromJson gathers the values into nullable locals. Five of them are
 * required, while device_id is tracked by bit 5 of a mask so that its absence can be detected.
 * When device_id was read, the regular constructor runs. Otherwise the Kotlin synthetic defaults
 * constructor fills in the default; it is found by reflection when first needed and cached in
 * constructorRef. toJson emits all six keys in declaration order.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RegisterRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RegisterRequest>() {
  /**
   * Positions 0 to 5 are the selectName results matched by the when in fromJson, so reordering
   * these names means reordering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "email", "password", "password_confirmation", "gender",
      "device_id")

  /**
   * A single String adapter is shared by all six properties, since each one is a non-null String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  @Volatile
  private var constructorRef: Constructor<RegisterRequest>? = null

  /**
   * 37 is the exact length of the result: 21 prefix characters, 15 for the type name and one
   * parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RegisterRequest").append(')') }

  override fun fromJson(reader: JsonReader): RegisterRequest {
    var name: String? = null
    var email: String? = null
    var password: String? = null
    var password_confirmation: String? = null
    var gender: String? = null
    var device_id: String? = null
    // -1 sets every bit. Only bit 5, for device_id, is ever cleared, because the other five
    // parameters have no default and are checked for presence directly.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped, name and value together. A repeated known key overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A key present with a JSON null value throws immediately instead of being treated as
          // missing.
          name = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("name", "name", reader)
        }
        1 -> {
          email = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("email", "email", reader)
        }
        2 -> {
          password = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("password", "password", reader)
        }
        3 -> {
          password_confirmation = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("password_confirmation", "password_confirmation", reader)
        }
        4 -> {
          gender = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("gender", "gender", reader)
        }
        5 -> {
          device_id = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("device_id", "device_id", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // True only if device_id was read. Example: an object with the five required keys but no
    // device_id leaves mask0 at -1, so the else branch passes bit 5 set and the class default is
    // used.
    if (mask0 == 0xffffffdf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RegisterRequest(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        email = email ?: throw Util.missingProperty("email", "email", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader),
        password_confirmation = password_confirmation ?:
            throw Util.missingProperty("password_confirmation", "password_confirmation", reader),
        gender = gender ?: throw Util.missingProperty("gender", "gender", reader),
        device_id = device_id as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<RegisterRequest> = this.constructorRef ?:
          RegisterRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // device_id may be null here; with bit 5 set, the synthetic constructor substitutes its
      // default. The other five values must still be present, or a missing-property error is
      // thrown.
      return localConstructor.newInstance(
          name ?: throw Util.missingProperty("name", "name", reader),
          email ?: throw Util.missingProperty("email", "email", reader),
          password ?: throw Util.missingProperty("password", "password", reader),
          password_confirmation ?: throw Util.missingProperty("password_confirmation", "password_confirmation", reader),
          gender ?: throw Util.missingProperty("gender", "gender", reader),
          /* device_id = */ device_id,
          mask0,
          /* DefaultConstructorMarker = */ null)
    }
  }

  /**
   * Writes device_id even when it holds the default, so a round trip keeps the value.
   */
  override fun toJson(writer: JsonWriter, value: RegisterRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("password")
    stringAdapter.toJson(writer, value.password)
    writer.name("password_confirmation")
    stringAdapter.toJson(writer, value.password_confirmation)
    writer.name("gender")
    stringAdapter.toJson(writer, value.gender)
    writer.name("device_id")
    stringAdapter.toJson(writer, value.device_id)
    writer.endObject()
  }
}
