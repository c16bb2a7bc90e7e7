package nl.torravio.wait.ui.books

import b0.f_2

class NavigateUpAction(val fragment: BookFragment) {
    suspend fun run() {
        // Exceptions from this call are swallowed, so they never reach the caller of run.
        try {
            f_2.d(fragment).p()
        } catch (e: Exception) {
        }
    }
}
