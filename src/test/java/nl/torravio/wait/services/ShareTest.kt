package nl.torravio.wait.services

import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import app.state.ConfirmDialogArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.TestWaitApp
import nl.torravio.wait.networking.WaitNetworking
import nl.torravio.wait.ui.content_credit_share_dialog.ContentCreditShareDialogFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareTest {

    @After
    fun end() = Services.end()

    /** The reader's share dialog (as MagazineFragment posts it) shares the magazine's cover through
     * the FileProvider; back in front it claims the share reward once and says so. */
    @Test
    fun shareGoesThroughTheFileProviderAndClaimsTheRewardOnce() {
        // the dialog's ticket turns for ever: frames run only as the test moves the clock
        ShadowChoreographer.setPaused(true)
        Services.login()
        val controller = Services.launch()
        val activity = controller.get()
        val magazine = runBlocking(Dispatchers.IO) { WaitNetworking.createApi().getLiterature(1, "magazines", "score").body()!!.literatures[0] }
        EventBus.getDefault().post(ConfirmDialogArgs(ContentCreditShareDialogFragment().apply { arguments = bundleOf("literatureItem" to magazine) }))
        Screen.settle(100)
        val dialog = fragments(activity.supportFragmentManager).filterIsInstance<ContentCreditShareDialogFragment>().single()
        dialog.binding!!.shareButton.performClick()
        assertTrue(Services.until { shadowOf(activity).peekNextStartedActivity() != null })

        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val image = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("nl.torravio.wait.share.provider", image.authority)
        assertTrue(activity.contentResolver.openInputStream(image)!!.use { it.readBytes().isNotEmpty() })
        assertTrue(Services.until { dialog.binding?.tvTitle?.text == activity.getString(R.string.content_credit_share_title_congrats) })
        assertEquals(1, TestWaitApp.backend.requests.count { "content-credits/reward" in it })
    }
}
