/*
 * Waits five seconds, wipes Paper storage and the login book, keeps only the surrounding id and
 * return URL scheme, then finishes the task's activities.
 */
package nl.torravio.wait.activities

import io.paperdb.Paper
import kotlinx.coroutines.delay
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.util.WaitUtil

suspend fun resetTabletSurrounding(activity: MainActivity, surroundingId: Int) {
    delay(5000)
    // Keep the return URL scheme across the wipe of local storage
    val returnUrlScheme = WaitUtil.getReturnUrlScheme()
    Paper.book().destroy()
    LoginRepository.accessToken
    LoginRepository.authBook.destroy()
    // Written after both destroy calls, so this id survives the wipe.
    Paper.book().write("tablet_surrounding_id", surroundingId)
    WaitUtil.setReturnUrlScheme(returnUrlScheme, true)
    activity.finishAffinity()
}
