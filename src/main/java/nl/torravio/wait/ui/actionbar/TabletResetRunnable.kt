/*
 * Resets local storage for tablet mode. It wipes the default Paper book and the login book, stores
 * the given surrounding id in the fresh default book, and then finishes all activities in the
 * task. The write must follow the destroy, or the id would be wiped too.
 */
package nl.torravio.wait.ui.actionbar

import io.paperdb.Paper
import nl.torravio.wait.repositories.LoginRepository

class TabletResetRunnable(val tabletSurroundingId: Int, val fragment: WaitActionBarFragment) : Runnable {
    override fun run() {
        Paper.book().destroy()
        LoginRepository.accessToken
        LoginRepository.authBook.destroy()
        Paper.book().write("tablet_surrounding_id", tabletSurroundingId)
        fragment.activity?.finishAffinity()
    }
}
