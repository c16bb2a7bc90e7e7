/*
 * Copies Cloudbridge credentials (dataset ID, URL, access key) from a settings map into a private
 * SharedPreferences file of the SDK's application context. It then logs what was saved, with the
 * access key masked. Nothing is written unless all three values are present.
 */
package com.facebook.appevents.cloudbridge

import android.content.Context
import com.facebook.LoggingBehavior
import com.facebook.FacebookSdk
import com.facebook.internal.Logger

object b_2 {
    @JvmField
    val b: String? = b_2::class.java.canonicalName
    private const val SHARED_PREFERENCES_NAME = "com.facebook.sdk.CloudBridgeSavedCredentials"

    @JvmField
    var c = false

    @JvmStatic
    fun a(_credentials: HashMap<String, Any>) {
        val context = FacebookSdk.getApplicationContext()
        val sharedPreferences = context.getSharedPreferences(
            SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE
        )
        if (sharedPreferences == null) {
            return
        }
        val dataSetId = _credentials[SettingsAPIFields.DATASETID.rawValue]
        val url = _credentials[SettingsAPIFields.URL.rawValue]
        val accessKey = _credentials[SettingsAPIFields.ACCESSKEY.rawValue]
        // All three keys must map to non-null values. If one is missing, any earlier saved values
        // stay untouched.
        if (dataSetId == null || url == null || accessKey == null) {
            return
        }
        val editor = sharedPreferences.edit()
        // Values are stored through toString(), so non-string entries are saved as their string
        // forms.
        editor.putString(SettingsAPIFields.DATASETID.rawValue, dataSetId.toString())
        editor.putString(SettingsAPIFields.URL.rawValue, url.toString())
        editor.putString(SettingsAPIFields.ACCESSKEY.rawValue, accessKey.toString())
        // apply() writes in the background and reports no failure.
        editor.apply()
        Logger.Companion.log(
            LoggingBehavior.APP_EVENTS, b.toString(),
            " \n\nSaving Cloudbridge settings from saved Prefs: " +
                "\n================\n DATASETID: %s" +
                "\n URL: %s \n ACCESSKEY: %s \n\n ", dataSetId, url, "***"
        )
    }
}
