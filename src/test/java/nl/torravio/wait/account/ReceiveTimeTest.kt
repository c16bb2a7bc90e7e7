/*
 * Logs in as the demo user, opens the receive-time screen and shares twice, sending the app to the
 * background and back each time. The process lifecycle is attached before launch so that this
 * return can be seen by the app. The reward is claimed on the first return and not again on the
 * second. This is checked by the user's rewardedSeconds and by counting the share reward requests
 * the backend received.
 */
package nl.torravio.wait.account

import android.content.Intent
import android.widget.TextView
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.account.AccountFlows.logInAsDemo
import nl.torravio.wait.account.AccountFlows.openDrawerItem
import nl.torravio.wait.account.AccountScreens.click
import nl.torravio.wait.account.AccountScreens.find
import nl.torravio.wait.account.AccountScreens.waitUntil
import nl.torravio.wait.ui.receive.ReceiveTimeFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Free reading time for sharing the app, claimed when the app comes back from the share. */
@RunWith(RobolectricTestRunner::class)
class ReceiveTimeTest : AccountTestBase() {

    /** The share sheet covers the app (the process goes to the background), then the user returns. */
    private fun shareAndComeBack(screen: android.view.View) {
        click(screen, R.id.shareButton)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        controller.pause().stop()
        // One second of settling lets the process-wide lifecycle register the app as stopped
        // before it restarts.
        Screen.settle(1000)
        controller.restart().resume()
        Screen.settle()
    }

    override fun beforeLaunch() = AccountFlows.attachProcessLifecycle()

    @Test
    fun sharingEarnsReadingTimeOnceWhenTheAppComesBack() {
        logInAsDemo()
        openDrawerItem(activity, R.id.receiveTimeFragment)
        waitUntil { find<ReceiveTimeFragment>(activity)?.view != null }
        val screen = find<ReceiveTimeFragment>(activity)!!.requireView()
        val intro = screen.findViewById<TextView>(R.id.formIntro)
        assertEquals(activity.getString(R.string.receive_time_form_intro), intro.text.toString())

        shareAndComeBack(screen)
        waitUntil { intro.text.toString() == activity.getString(R.string.receive_time_already_claimed) }
        // With share_reward_minutes at r, the expected reward is (30 + r) × 60 seconds; for
        // example r = 10 gives 2400.
        val minutes = 30 + backend.state.rule("share_reward_minutes")
        assertEquals(minutes * 60L, backend.state.users.getValue(1).rewardedSeconds)

        shareAndComeBack(screen)
        // The second return sends no new claim: there is one POST to the share reward endpoint in
        // all.
        assertEquals(1, backend.requests.count { it.startsWith("POST /api/v1/wait/reward/share") })
    }
}
