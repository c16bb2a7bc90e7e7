/*
 * Registers an anonymous account for this device under its hashed Android id, then records in
 * Paper storage that this was done.
 */
package nl.torravio.wait.managers

import android.content.Context
import io.paperdb.Paper
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.util.WaitUtil

internal suspend fun checkAnonUserAccount(applicationContext: Context) {

    val androidId = WaitUtil.getHashedAndroidId(applicationContext.contentResolver)
    val loginRepo = LoginRepository.getInstance()

    val result = loginRepo.registerAnon(androidId)

    println(result)

    // This line is reached only if registerAnon returns without throwing.
    Paper.book().write("did_anon_account", true)

}
