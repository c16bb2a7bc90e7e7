package nl.torravio.wait.activities

import android.content.Intent
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.state.ConfirmDialogArgs
import app.state.ShowActionArgs
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.FirebaseApp
import events.TutorialCompletedEvent
import io.branch.referral.Branch
import io.paperdb.Paper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nl.torravio.wait.WaitApp
import nl.torravio.wait.databinding.ActivityMainBinding
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.QueueRegistry
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.managers.checkAnonUserAccount
import nl.torravio.wait.services.WaitFirebasePushService
import nl.torravio.wait.util.WaitUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MainActivity : BaseThemeActivity() {

    lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsListener(this))

        // Builds the location client for this activity; every new fix goes to the session checks
        GpsLocationTracker.getInstance().attachActivity(this)
        GpsLocationTracker.getInstance().locationUpdatesView.observe(this, SessionManager.getInstance())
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

    /** Registers an anonymous account for a user without one. */
    suspend fun checkAnon() = checkAnonUserAccount(applicationContext)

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
    private val branchListener = Branch.BranchReferralInitListener { json: JSONObject?, _ ->
        println(json?.toString(4))
        try {
            val qr = json!!.getString("qr")
            val qrMessage = Ref.ObjectRef<String?>()
            if (json.has("qr_message")) qrMessage.element = json.getString("qr_message")
            println("QR FOUND: $qr")
            val requiresContactInfo = try {
                json.getString("requires_contact_info") == "true"
            } catch (e: Exception) {
                false
            }
            if (requiresContactInfo) {
                val referringLink = json.optString("~referring_link", "https://link.qrgifts.example/gift/null")
                WaitUtil.showQRContactForm(referringLink, MainActivityQrListener(this, qr, qrMessage))
            } else {
                openQRFromDeeplink(qr, qrMessage.element)
            }
        } catch (e: Exception) {
            println(e.message)
        }
    }
}
