package app.events2

import app.messaging.JsonUtils
import app.sdk.AppIdProvider
import app.shield.ExceptionShield
import com.facebook.appevents.AppEvent
import com.facebook.internal.FetchedAppSettingsManager
import org.json.JSONObject

/**
 * Keeps settings-derived deprecated event names and parameter lists; events are filtered by name
 * only.
 */
class DeprecatedEventFilter {
    class DeprecatedParam(val eventName: String, var params: List<String>);

    companion object {
        var filterEnabled: Boolean = false

        val instance: DeprecatedEventFilter = DeprecatedEventFilter()
        val deprecatedParams: ArrayList<DeprecatedParam> = ArrayList()
        val deprecatedEventNames: MutableSet<String> = HashSet()

        @JvmStatic
        fun filterDeprecatedEvents(events: ArrayList<AppEvent>) {
            if (ExceptionShield.isCrashing(DeprecatedEventFilter::class.java)) {
                return
            }
            try {
                // Nothing is removed until filterEnabled is set; the list is changed in place.
                if (filterEnabled) {
                    val iter = events.iterator()
                    while (iter.hasNext()) {
                        val event = iter.next()
                        if (deprecatedEventNames.contains(event.name)) {
                            // Removing through the iterator avoids
                            // ConcurrentModificationException.
                            iter.remove()
                        }
                    }
                }
            } catch (th: Throwable) {
                ExceptionShield.handleThrowable(DeprecatedEventFilter::class.java, th)
            }
        }
    }

    @Synchronized
    fun loadDeprecatedParams() {
        if (ExceptionShield.isCrashing(this)) {
            return
        }
        try {
            val applicationId = AppIdProvider.getApplicationId()
            // Without settings, the method returns and earlier entries stay.
            val settings = FetchedAppSettingsManager.f(
                applicationId,
                false
            ) ?: return

            val restrictiveParamJson = settings.restrictiveParams
            if (restrictiveParamJson != null && restrictiveParamJson.isNotEmpty()) {
                val json = JSONObject(restrictiveParamJson)
                // Only the param list is cleared; deprecated names accumulate across loads.
                deprecatedParams.clear()

                for (key in json.keys()) {
                    // A value that is not an object throws JSONException, which ends the loop
                    // silently and keeps entries already added.
                    val restrictiveParamValJSON = json.getJSONObject(key) ?: continue

                    // Example: {"a":{"is_deprecated_event":true},"b":{"deprecated_param":["x"]}}
                    // gives names {a} and params [b:[x]]; without deprecated_param, the list stays
                    // empty.
                    if (restrictiveParamValJSON.optBoolean("is_deprecated_event")) {
                        deprecatedEventNames.add(key)
                    } else {
                        val deprecatedParamsJson =
                            restrictiveParamValJSON.optJSONArray("deprecated_param")
                        val deparamBean = DeprecatedParam(key, arrayListOf())
                        if (deprecatedParamsJson != null) {
                            deparamBean.params = JsonUtils.toStringList(deprecatedParamsJson)
                        }
                        deprecatedParams.add(deparamBean)
                    }
                }
            }
        } catch (e: Exception) {
            // Do nothing
        } catch (th: Throwable) {
            ExceptionShield.handleThrowable(this, th)
        }
    }

}
