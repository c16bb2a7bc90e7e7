/*
 * When the app returns to the foreground after being in the background, refreshes by calling
 * update(false), but only when there is no session or a GPS session.
 */
package nl.torravio.wait.managers

import nl.torravio.wait.models.WaitGPSSession

class SessionManagerBackgroundListener(private val manager: SessionManager) :
    (Boolean) -> Unit {
    override fun invoke(inBackground: Boolean) {
        if (manager.lingering && !(inBackground)) {
            if(manager.session == null || manager.session is WaitGPSSession) {
                manager.update(false)
            }
        }
        // Saved after the check, so the condition above compares against the previous state.
        manager.lingering = inBackground
    }
}
