/*
 * Reads and writes ChangeBitRequest as JSON with the keys fragment_id and action. fromJson walks
 * the object once, keeping known values in locals and skipping unknown keys, while a bitmask
 * records whether action arrived. If it did, the primary constructor is called directly. Otherwise
 * Kotlin's synthetic defaults constructor, cached in constructorRef, fills in action. toJson
 * writes both keys in a fixed order.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChangeBitRequestJsonAdapter (moshi: Moshi) : JsonAdapter<ChangeBitRequest>() {
        /**
         * The order here is what selectName returns: 0 for fragment_id and 1 for action.
         */
        private val options = JsonReader.Options.of("fragment_id", "action")

        private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "fragmentId")
        private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "action")

        /**
         * Volatile, so a constructor cached by one thread is seen by the others. Two threads
         * racing may each look it up, which only repeats the lookup.
         */
        @Volatile
        private var constructorRef: Constructor<ChangeBitRequest>? = null

        override fun fromJson(reader: JsonReader): ChangeBitRequest {
            var fragmentId: Int? = null
            var action: String? = null

            reader.beginObject()
            // Bit 1 (value 2) stands for action's default. A value of -1 means every default is
            // still wanted, and clearing the bit marks action as supplied. fragmentId has no
            // default and so no bit.
            var mask0 = -1
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        fragmentId = intAdapter.fromJson(reader)
                        if (fragmentId == null) {
                            throw Util.unexpectedNull("fragmentId",
                                    "fragment_id", reader)
                        }
                    }
                    1 -> {
                        action = stringAdapter.fromJson(reader)
                        if (action == null) {
                            throw Util.unexpectedNull("action", "action", reader)
                        }
                        // Example: -1 and ~2 gives -3, so an object with both keys takes the
                        // direct-constructor path below.
                        mask0 = mask0 and 2.inv()
                    }
                }
            }
            reader.endObject()
            // All properties were present, so the default values are not needed
            if (mask0 == -3) {
                if (fragmentId == null) {
                    throw Util.missingProperty("fragmentId", "fragment_id", reader)
                }
                return ChangeBitRequest(fragmentId, action as String)
            }


            // The synthetic signature takes the two properties, then the Int mask, then the
            // marker. Given {"fragment_id":5}, the mask stays -1 with bit 1 set, and the call
            // yields ChangeBitRequest(5, "TO_FRAGMENT"). A missing fragment_id still throws in the
            // argument list.
            val localConstructor: Constructor<ChangeBitRequest> =
                    this.constructorRef ?: ChangeBitRequest::class.java
                            .getDeclaredConstructor(
                                    Integer.TYPE,
                                    String::class.java,
                                    Integer.TYPE,
                                    Util.DEFAULT_CONSTRUCTOR_MARKER
                            ).let {
                                constructorRef = it
                                it
                            }
            val result = localConstructor.newInstance(fragmentId ?: throw Util.missingProperty("fragmentId", "fragment_id", reader)
                    , action, mask0, null) as ChangeBitRequest

            return result
        }

        override fun toJson(writer: JsonWriter, value: ChangeBitRequest?) {
            if (value == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            writer.name("fragment_id")
            intAdapter.toJson(writer, value.fragmentId)
            writer.name("action")
            stringAdapter.toJson(writer, value.action)
            writer.endObject()
        }

        override fun toString(): String {
            // 38 is the exact length of GeneratedJsonAdapter(ChangeBitRequest).
            val sb: StringBuilder = StringBuilder(38)
            sb.append("GeneratedJsonAdapter(").append("ChangeBitRequest").append(')')
            return sb.toString()
        }
    }
