package nl.torravio.wait.activities

import android.content.Intent
import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.core.view.ViewCompat
import androidx.navigation.fragment.NavHostFragment
import nl.torravio.wait.R
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.state.ConfirmDialogArgs
import app.state.ShowActionArgs
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.FirebaseApp
import events.LocationsEvent
import events.TutorialCompletedEvent
import io.branch.referral.Branch
import io.paperdb.Paper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.WaitApp
import nl.torravio.wait.databinding.ActivityMainBinding
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.QueueRegistry
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.managers.checkAnonUserAccount
import nl.torravio.wait.services.WaitFirebasePushService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseThemeActivity() {

    lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsListener(this))
        // The first run shows the introduction over home (ContainerFragment); it pops back there.
        if (savedInstanceState == null && Paper.book().read("introduction_done", false) != true) {
            (supportFragmentManager.findFragmentById(R.id.foregroundFragment) as NavHostFragment).navController.navigate(R.id.introductionFragment)
        }

        // Builds the location client for this activity; every new fix goes to the session checks
        GpsLocationTracker.getInstance().attachActivity(this)
        // A fresh observer per activity: a non-capturing lambda is one shared instance, which LiveData
        // refuses for a second activity while the first is alive
        GpsLocationTracker.getInstance().locationUpdatesView.observe(this, object : Observer<Location?> {
            override fun onChanged(value: Location?) = SessionManager.getInstance().onChanged(value)
        })
        reportFcmToken()
    }

    /** Reports the FCM token; it needs an account, so a fresh install reports after checkAnon. */
    private fun reportFcmToken() {
        if (FirebaseApp.getApps(this).isNotEmpty()) {
            WaitFirebasePushService.report(this).observe(this, MainActivityFcmTokenLogger)
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        if (WaitApp.sdkHostAvailable) {
            Branch.sessionBuilder(this).withCallback(branchListener).withData(intent?.data).init()
        }
    }

    /** Facebook's login activity answers here; its callback manager hands the result to the login screen. */
    @Deprecated("Activity result API")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        nl.torravio.wait.util.WaitUtil.fbCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onPostResume() {
        super.onPostResume()
        applyTabletRestrictions()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (WaitApp.sdkHostAvailable) {
            Branch.sessionBuilder(this).withCallback(branchListener).reInit()
        }
    }

    override fun onDestroy() {
        if (isFinishing) Paper.book().write("app_dead", true)
        super.onDestroy()
    }

    /** Registers an anonymous account for a user without one, then reports its FCM token. */
    suspend fun checkAnon() {
        checkAnonUserAccount(applicationContext)
        withContext(Dispatchers.Main) { reportFcmToken() }
    }

    fun openQRFromDeeplink(qr: String, message: String?) {
        lifecycleScope.launch(Dispatchers.IO) { startUrlSession(qr, message) }
    }

    /** Shows the dialogs the app posts. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConfirmDialog(event: ConfirmDialogArgs) {
        lifecycleScope.launch { showDialogFragment(event) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowAction(event: ShowActionArgs) = ToggleNavigationAction(this, event)()

    /** The locations page's menu button opens the drawer. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationsEvent(event: LocationsEvent) = findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.rootContainer).open()

    /** The dialogs held back while the tutorial ran are shown now. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTutorialCompleted(event: TutorialCompletedEvent) {
        val queue = QueueRegistry.getInstance().queues["tutorial"] ?: return
        while (queue.isNotEmpty()) {
            when (val dialog = queue.poll()) {
                is MaterialDialog -> dialog.show()
                is DialogFragment -> EventBus.getDefault().post(ConfirmDialogArgs(dialog))
            }
        }
    }

    /** Branch deep link: a QR code (with its message) to start, maybe after the contact form. */
    val branchListener = MainActivityBranchListener(this, 0)
}
