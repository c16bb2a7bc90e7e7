/*
 * Converts ReportFCMRequest to and from a JSON object with the keys fcm_token and device_id.
 * fromJson walks the object's names, matches each against options and reads both values through
 * one shared String adapter. toJson writes the two keys in a fixed order. Both fields are required
 * and non-null, so a null or absent key throws instead of producing a half-built object.
 */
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
     * The order here sets the indices: selectName returns 0 for fcm_token and 1 for device_id, and
     * the when branches in fromJson depend on that.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fcm_token", "device_id")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "fcmToken")

    public override fun fromJson(reader: JsonReader): ReportFCMRequest {
        reader.beginObject()
        var fcmToken: String? = null
        var deviceID: String? = null
        // A repeated key overwrites the earlier value, and an explicit JSON null throws at once
        // through unexpectedNull.
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> fcmToken = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fcmToken", "fcm_token", reader)
                1 -> deviceID = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("deviceID", "device_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are only detected here, after endObject has consumed the whole object, and
        // each one is reported with missingProperty.
        return ReportFCMRequest(
                fcmToken = fcmToken ?:
                    throw Util.missingProperty("fcmToken", "fcm_token", reader),
                deviceID = deviceID ?:
                    throw Util.missingProperty("deviceID", "device_id", reader)
                )
    }

    public override fun toJson(writer: JsonWriter, value_: ReportFCMRequest?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fcm_token")
        stringAdapter.toJson(writer, value_.fcmToken)
        writer.name("device_id")
        stringAdapter.toJson(writer, value_.deviceID)
        writer.endObject()
    }

    /**
     * Capacity 38 is the exact length of the built text: 20 + 1 + 16 + 1.
     */
    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter").append('(').append("ReportFCMRequest").append(')')
    }
}
