package nl.torravio.wait

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.bugsnag.android.Bugsnag
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.MobileAds
import io.branch.referral.Branch
import io.paperdb.Paper
import nl.torravio.wait.listeners.ContentCreditSessionListener
import nl.torravio.wait.managers.ContentCreditManager
import nl.torravio.wait.managers.PremiumManager
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.managers.SessionManagerBackgroundListener
import nl.torravio.wait.managers.SessionStateListener
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.services.SessionCleanerService
import nl.torravio.wait.util.WaitUtil

open class WaitApp : Application() {

    companion object {
        val mainHandler = Handler(Looper.getMainLooper())

        lateinit var instance: WaitApp
            private set

        /** true while the app is in the foreground */
        val isActive = MutableLiveData(true)
        val inBackground = MutableLiveData(false)
        val foregroundState get() = inBackground
        val foregroundStateAlias get() = inBackground
        val foregroundCount = MutableLiveData(0)
        val showDialog = MutableLiveData(false)

        fun contentCreditSessionListener(item: LiteratureItem) = ContentCreditSessionListener(item)

        /**
         * The SDKs that talk to their own services (Branch, Facebook app events) start unless the
         * setting "wait.sdkHosts" is "off" (the tests and the start command, which reach no host
         * off this machine).
         */
        val sdkHostAvailable: Boolean get() = System.getProperty("wait.sdkHosts") != "off"
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Paper.init(this)
        val book = Paper.book()
        if (!book.contains("initial_timestamp")) book.write("initial_timestamp", System.currentTimeMillis())
        book.write("app_dead", false)

        // Error reports (the manifest's release stage keeps them on the device here)
        Bugsnag.start(this)
        MobileAds.initialize(this)
        // Facebook sign-in (the login screen's LoginManager): set up from the manifest without auto
        // init, app events or advertiser id, so the SDK makes no calls of its own.
        @Suppress("DEPRECATION") com.facebook.FacebookSdk.sdkInitialize(this)
        if (sdkHostAvailable) {
            Branch.getAutoInstance(this)
            WaitUtil.facebookEventsLogger = AppEventsLogger.newLogger(this)
        }

        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                inBackground.value = false
                isActive.value = true
                foregroundCount.value = (foregroundCount.value ?: 0) + 1
                // Stops the session when the app's task is removed
                startService(Intent(this@WaitApp, SessionCleanerService::class.java))
            }

            override fun onStop(owner: LifecycleOwner) {
                inBackground.value = true
                isActive.value = false
            }
        })

        LoginRepository.identifyUser()
        // The managers start on the first main-loop turn, once the app object is set up
        mainHandler.post {
            // Session state: pings while a session is active, refresh when back after lingering
            val sessionManager = SessionManager.getInstance()
            sessionManager.sessionActive.observeForever(Observer(SessionStateListener(sessionManager)))
            inBackground.observeForever(Observer(SessionManagerBackgroundListener(sessionManager)))

            // The user's timer needs an account: a first start has none until MainActivity registers one
            if (LoginRepository.hasAccessToken) {
                PremiumManager.getInstance().updatePremium()
                ContentCreditManager.getInstance().updateBalance()
                ContentCreditManager.getInstance().updatePurchases()
            }
        }
    }
}
