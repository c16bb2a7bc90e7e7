/*
 * Checks the share reward's 24-hour rule on the device against stored times and on the backend
 * against its own clock. It also checks the premium form's name, e-mail and repeat-e-mail error
 * messages.
 */
package nl.torravio.wait.account

import io.paperdb.Paper
import kotlinx.coroutines.runBlocking
import nl.torravio.wait.R
import nl.torravio.wait.TestWaitApp
import nl.torravio.wait.ui.packages.checkEmailError
import nl.torravio.wait.ui.packages.checkNameError
import nl.torravio.wait.ui.packages.checkRepeatEmailError
import nl.torravio.wait.ui.receive.ReceiveTimeViewModel
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules under the account area's jobs: the share reward's 24 hours, the premium form's field checks. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theShareRewardCanBeClaimedAgainOnlyAfter24Hours() {
        val viewModel = ReceiveTimeViewModel()
        // With no stored time, a claim is allowed.
        Paper.book().delete("last_received_time")
        assertTrue(viewModel.canClaimReward())
        // The 23- and 25-hour points bracket the 24-hour limit on the device side.
        Paper.book().write("last_received_time", DateTime.now().minusHours(23).millis)
        assertFalse(viewModel.canClaimReward())
        Paper.book().write("last_received_time", DateTime.now().minusHours(25).millis)
        assertTrue(viewModel.canClaimReward())
        // The backend follows the same rule, on its own clock.
        AccountFlows.logInAsDemo()
        val clock = TestWaitApp.backend.state.clock
        // After login, the first claim on the backend succeeds.
        assertTrue(runBlocking { viewModel.claimReward() })
        clock.advanceMinutes(23 * 60)
        assertFalse(runBlocking { viewModel.claimReward() })
        // 23 h + 1 h puts this claim exactly 24 h after the first, and the backend accepts it, so
        // the limit is inclusive.
        clock.advanceMinutes(60)
        assertTrue(runBlocking { viewModel.claimReward() })
    }

    @Test
    fun thePremiumFormNeedsANameAValidAddressAndTheSameAddressTwice() {
        // An empty value in any of the three fields gets the same "required" message.
        val required = context.getString(R.string.basic_package_form_required)
        assertEquals(required, checkNameError(context, ""))
        assertNull(checkNameError(context, "Piet"))
        assertEquals(required, checkEmailError(context, ""))
        // "piet@example" has no dot and top-level domain after the domain, so it is invalid rather
        // than missing.
        assertEquals(context.getString(R.string.basic_package_form_email_invalid), checkEmailError(context, "piet@example"))
        assertNull(checkEmailError(context, "piet@example.org"))
        // An empty repeat gets "required" before any comparison with the first address.
        assertEquals(required, checkRepeatEmailError(context, "piet@example.org", ""))
        assertEquals(context.getString(R.string.basic_package_form_email_confirm_invalid), checkRepeatEmailError(context, "piet@example.org", "piet@example.com"))
        assertNull(checkRepeatEmailError(context, "piet@example.org", "piet@example.org"))
    }
}
