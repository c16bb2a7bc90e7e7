package nl.torravio.wait

import android.provider.Settings
import nl.torravio.wait.backend.Backend

/**
 * The app as tests and the start command run it (robolectric.properties): the backend stand-in is
 * up, and "wait.host" points at it, before WaitApp makes its first call; the SDKs' own services
 * ("wait.sdkHosts") stay off.
 */
class TestWaitApp : WaitApp() {
    override fun onCreate() {
        backend = Backend.start()
        // A device has an ANDROID_ID (anonymous and tablet registration send it); Robolectric's has none
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "5e7f1d2a9c3b4a60")
        System.setProperty("wait.sdkHosts", "off")
        super.onCreate()
    }

    companion object {
        lateinit var backend: Backend
    }
}
