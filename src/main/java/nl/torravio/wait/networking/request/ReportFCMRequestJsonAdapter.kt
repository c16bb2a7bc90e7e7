package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
        names = ["RedundantVisibilityModifier", "ArrayInDataClass", "UnnecessaryOptInAnnotation"]
)
public class ReportFCMRequestJsonAdapter(moshi: Moshi) :
        JsonAdapter<ReportFCMRequest>() {
    /**
     * Index order drives the selectName branches: 0 is fcm_token, 1 is device_id.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fcm_token", "device_id")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "fcmToken")

    public override fun fromJson(reader: JsonReader): ReportFCMRequest {
        var _reader = reader
        _reader.beginObject()
        var fcmToken: String? = null
        var deviceID: String? = null
        while(_reader.hasNext()) {
            when(_reader.selectName(options)) {
                // An explicit JSON null is rejected here, separately from an absent key.
                0 -> fcmToken = stringAdapter.fromJson(_reader)
                    ?: throw Util.unexpectedNull("fcmToken", "fcm_token", _reader)
                1 -> deviceID = stringAdapter.fromJson(_reader) ?:
                    throw Util.unexpectedNull("deviceID", "device_id", _reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    // Unknown keys are skipped, so extra fields do not fail parsing.
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // Absent required keys are reported only after the whole object is consumed.
        return ReportFCMRequest(
                fcmToken = fcmToken ?:
                    throw Util.missingProperty("fcmToken", "fcm_token", _reader),
                deviceID = deviceID ?:
                    throw Util.missingProperty("deviceID", "device_id", _reader)
                )
    }

    /**
     * A null request throws instead of being written as JSON null.
     */
    public override fun toJson(writer: JsonWriter, value_: ReportFCMRequest?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        var _writer = writer
        _writer.beginObject()
        _writer.name("fcm_token")
        stringAdapter.toJson(_writer, value_.fcmToken)
        _writer.name("device_id")
        stringAdapter.toJson(_writer, value_.deviceID)
        _writer.endObject()
    }

    /**
     * Capacity 38 is the exact length: 20 + 1 + 16 + 1 characters.
     */
    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter").append('(').append("ReportFCMRequest").append(')')
    }
}
