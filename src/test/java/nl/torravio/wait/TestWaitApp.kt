package nl.torravio.wait

import nl.torravio.wait.backend.Backend

/**
 * The app as tests and the start command run it (robolectric.properties): the backend stand-in is
 * up, and "wait.host" points at it, before WaitApp makes its first call; the SDKs' own services
 * ("wait.sdkHosts") stay off.
 */
class TestWaitApp : WaitApp() {
    override fun onCreate() {
        backend = Backend.start()
        System.setProperty("wait.sdkHosts", "off")
        super.onCreate()
    }

    companion object {
        lateinit var backend: Backend
    }
}
