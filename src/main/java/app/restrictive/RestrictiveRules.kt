/*
 * Holds per-event restrictive parameter rules read from the app settings and looks up the rule
 * type for an event parameter. loadRules rebuilds rules and eventsWithProcessName from the
 * restrictive data setting, and getMatchedRuleType scans a copy of rules. Both return early while
 * CrashShieldHandler reports this object as crashing, and both pass other throwables to it.
 */
package app.restrictive

import android.util.Log
import com.facebook.FacebookSdk
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONObject

object RestrictiveRules {
    val TAG = RestrictiveRules::class.java.canonicalName
    var enabled = false

    class Rule(
        val eventName: String,
        var restrictiveParams: Map<String, String>
    )

    val rules = ArrayList<Rule>()
    val eventsWithProcessName =
        CopyOnWriteArraySet<String>()

    /**
     * Returns the value stored under param_key in the first rule named event_name: for a rule e
     * whose params are {k=v}, (e, k) gives v. It gives null when nothing matches, on an exception,
     * or while crashing.
     */
    fun getMatchedRuleType(event_name: String, param_key: String): String? {
        if (CrashShieldHandler.isObjectCrashing(this)) return null
        try {
            try {
                // pick matched rule
                val rules = ArrayList(rules)
                for (rule in rules) {
                    if (rule != null && event_name == rule.eventName) {
                        for (key in rule.restrictiveParams.keys) {
                            if (param_key == key) {
                                return rule.restrictiveParams[key]
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "getMatchedRuleType failed", e)
            }
            return null
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
            return null
        }
    }

    /**
     * Returns unchanged when there are no settings, the setting is empty, or it is invalid JSON;
     * entries read before a later exception in the loop stay, since that exception is swallowed.
     */
    fun loadRules() {
        if (CrashShieldHandler.isObjectCrashing(this)) return
        val restrictiveRulesJson: JSONObject
        try {
            val appSettings = FetchedAppSettingsManager.queryAppSettings(FacebookSdk.getApplicationId(), false)
            if (appSettings == null) return
            val rules = appSettings.restrictiveDataSetting
            if (rules == null || rules.isEmpty()) {
                return
            }
            restrictiveRulesJson = JSONObject(rules)
        } catch (e: Exception) {
            return
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
            return
        }
        try {
            // Cleared only after the JSON has parsed, so a bad setting keeps the previous rules.
            this.rules.clear()
        } catch (e: Exception) {
            return
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
            return
        }
        try {
            eventsWithProcessName.clear()
            val keys = restrictiveRulesJson.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Keys are event names; a value that is not a JSON object throws and ends the
                // loop.
                restrictiveRulesJson.getJSONObject(key)?.let { event ->
                    val restrictiveParamsJson =
                        event.optJSONObject("restrictive_param")
                    val newRule = Rule(key, hashMapOf())
                    // Only events with restrictive_param become rules, for example
                    // {"restrictive_param":{"k":"v"}} yields params {k=v}.
                    if (restrictiveParamsJson != null) {
                        newRule.restrictiveParams = Utility.convertJSONObjectToStringMap(restrictiveParamsJson)
                        this.rules.add(newRule)
                    }
                    // Recorded even for events that have no restrictive_param.
                    if (event.has("process_event_name")) {
                        eventsWithProcessName.add(key)
                    }
                }
            }
        } catch (e: Exception) {
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
        }
    }
}
