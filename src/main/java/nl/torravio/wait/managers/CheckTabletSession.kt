/*
 * Logs the tablet in again if there is no access token, its refresh token is no longer valid, or
 * the stored app version differs from the one written below. A missing version reads as "null" and
 * so also forces a login. Afterwards a session starts for the tablet's surrounding, but only if
 * one is configured.
 */
package nl.torravio.wait.managers

import android.content.Context
import android.provider.Settings
import io.paperdb.Paper
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.util.WaitUtil

suspend fun SessionManager.checkTabletSession(applicationContext: Context) {

    val loginRepository = LoginRepository.getInstance()

    val token = LoginRepository.accessToken
    if(token == null || !token.hasValidRefreshToken() || Paper.book()
            .read("last_app_version", "null") != "2023.4.0") {

        val android_id = Settings.Secure.getString(
            applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )

        // A stored serial number takes precedence over the device's Android id
        loginRepository.loginTablet(
            WaitUtil.getTabletSurroundingId(), Paper.book().read("tablet_serial_number", "")
                .let { if (it.isNullOrEmpty()) android_id else it }
        )

        // Storing the version prevents another login on later calls while the token stays valid.
        Paper.book().write("last_app_version", "2023.4.0")

    }

    if(WaitUtil.isTabletSurroundingSet())
        startSurroundingSession(WaitUtil.getTabletSurroundingId())

}
