package nl.torravio.wait.activities

import android.content.Context
import android.content.RestrictionsManager
import io.paperdb.Paper
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.util.WaitUtil

/**
 * Applies the tablet restrictions from the managed app configuration and runs the session checks
 */
internal fun MainActivity.applyTabletRestrictions() {
    println("POST STOP MAIN")
    // Tablet restrictions
    (getSystemService(Context.RESTRICTIONS_SERVICE) as? RestrictionsManager)?.apply {
        // The safe cast skips this whole block when no RestrictionsManager is returned, but the
        // session checks below still run.
        // Without managed configuration the platform hands an empty bundle (Robolectric's host: null)
        val appRestrictions = applicationRestrictions ?: android.os.Bundle()
        println(appRestrictions.toString())
        appRestrictions.getBundle("tabletMode")?.let { tabletBundle ->
            if (tabletBundle.containsKey("serialNumber") && tabletBundle.containsKey("surroundingId")) {
                val serialNumber = tabletBundle.getString("serialNumber", "")
                val surroundingId = tabletBundle.getInt("surroundingId", -1)
                val returnUrlScheme = tabletBundle.getString("returnUrlScheme", "")
                // Both a non-empty serial and a surroundingId other than the -1 default are
                // required. Otherwise nothing is written and earlier stored values remain.
                if (serialNumber.isNotEmpty() && surroundingId != -1) {
                    Paper.book().write("tablet_surrounding_id", surroundingId)
                    Paper.book().write("tablet_serial_number", serialNumber)
                    // Stored even when empty, so an earlier scheme is overwritten.
                    Paper.book().write("tablet_return_url_scheme", returnUrlScheme)
                    if (returnUrlScheme.isNotEmpty()) {
                        WaitUtil.setReturnUrlScheme(returnUrlScheme, false)
                    }
                }
            }

        }
    }
    SessionManager.getInstance().checkTablet(this)
    SessionManager.getInstance().checkAnonUser(this)
    SessionManager.getInstance().tryRecoverStoredQRSessionHeadless()
}
