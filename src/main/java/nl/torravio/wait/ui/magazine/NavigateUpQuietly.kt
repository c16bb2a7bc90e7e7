package nl.torravio.wait.ui.magazine

internal suspend fun navigateUpQuietly(fragment: MagazineFragment) {
    // Any exception is swallowed, so a failed navigation leaves this screen showing.
    try {
        b0.f_2.d(fragment).p()
    } catch (e: Exception) {
        // Navigation failures are ignored.
    }
}
