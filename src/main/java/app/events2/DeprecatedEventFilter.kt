/*
 * Removes app events whose names the fetched app settings mark as deprecated. loadDeprecatedParams
 * parses the settings' restrictive-data JSON into shared companion state: deprecatedEventNames for
 * whole events and deprecatedParams for per-event parameter lists. filterDeprecatedEvents then
 * deletes matching events from the caller's list in place, so loadDeprecatedParams has to run
 * first for any names to exist, and filterEnabled has to be true. Both entry points bail out when
 * CrashShieldHandler reports a crash and hand thrown errors to it.
 */
package app.events2

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEvent
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import org.json.JSONObject

class DeprecatedEventFilter {
    class DeprecatedParam(val eventName: String, var params: List<String>);

    companion object {
        var filterEnabled: Boolean = false

        val instance: DeprecatedEventFilter = DeprecatedEventFilter()
        val deprecatedParams: ArrayList<DeprecatedParam> = ArrayList()
        val deprecatedEventNames: MutableSet<String> = HashSet()

        @JvmStatic
        fun filterDeprecatedEvents(events: ArrayList<AppEvent>) {
            if (CrashShieldHandler.isObjectCrashing(DeprecatedEventFilter::class.java)) {
                return
            }
            try {
                if (filterEnabled) {
                    // An explicit iterator lets entries be removed during the loop without a
                    // ConcurrentModificationException.
                    val iter = events.iterator()
                    while (iter.hasNext()) {
                        val event = iter.next()
                        if (deprecatedEventNames.contains(event.name)) {
                            iter.remove()
                        }
                    }
                }
            } catch (th: Throwable) {
                CrashShieldHandler.handleThrowable(th, DeprecatedEventFilter::class.java)
            }
        }
    }

    @Synchronized
    fun loadDeprecatedParams() {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }
        try {
            val applicationId = FacebookSdk.getApplicationId()
            // A null settings result ends the load and keeps both collections as they were.
            val settings = FetchedAppSettingsManager.queryAppSettings(
                applicationId,
                false
            ) ?: return

            val restrictiveParamJson = settings.restrictiveDataSetting
            if (restrictiveParamJson != null && restrictiveParamJson.isNotEmpty()) {
                val json = JSONObject(restrictiveParamJson)
                // Only deprecatedParams is cleared here; deprecatedEventNames keeps names added by
                // earlier loads.
                deprecatedParams.clear()

                for (key in json.keys()) {
                    val restrictiveParamValJSON = json.getJSONObject(key) ?: continue

                    // Example:
                    // {"buy":{"is_deprecated_event":true},"login":{"deprecated_param":["a"]}} adds
                    // "buy" to the names and DeprecatedParam("login", ["a"]); a key with neither
                    // field gets an empty list.
                    if (restrictiveParamValJSON.optBoolean("is_deprecated_event")) {
                        deprecatedEventNames.add(key)
                    } else {
                        val deprecatedParamsJson =
                            restrictiveParamValJSON.optJSONArray("deprecated_param")
                        val deparamBean = DeprecatedParam(key, arrayListOf())
                        if (deprecatedParamsJson != null) {
                            deparamBean.params = Utility.convertJSONArrayToList(deprecatedParamsJson)
                        }
                        deprecatedParams.add(deparamBean)
                    }
                }
            }
        } catch (e: Exception) {
            // Do nothing
        } catch (th: Throwable) {
            // Exceptions, JSON parse errors included, end in the catch above; only other
            // Throwables such as Errors get here.
            CrashShieldHandler.handleThrowable(th, this)
        }
    }

}
