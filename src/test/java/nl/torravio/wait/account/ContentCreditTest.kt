/*
 * Logs in as the demo user (user 1 in backend.state) with the device far from every place, so no
 * session starts by itself. One test edits that user's credits and purchase history in the backend
 * before login and reads them back from the account dialog. The other spends a credit on a
 * magazine issue through the session wall and checks the session the backend opened. Both expect
 * the demo user to start with ten credits.
 */
package nl.torravio.wait.account

import android.view.View
import android.widget.TextView
import app.state.ConfirmDialogArgs
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.account.AccountFlows.logInAsDemo
import nl.torravio.wait.account.AccountFlows.openDrawerItem
import nl.torravio.wait.account.AccountScreens.click
import nl.torravio.wait.account.AccountScreens.clickRow
import nl.torravio.wait.account.AccountScreens.clickText
import nl.torravio.wait.account.AccountScreens.composeTexts
import nl.torravio.wait.account.AccountScreens.find
import nl.torravio.wait.account.AccountScreens.texts
import nl.torravio.wait.account.AccountScreens.waitUntil
import nl.torravio.wait.backend.CreditPurchase
import nl.torravio.wait.backend.int
import nl.torravio.wait.backend.obj
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.ui.account.AccountFragment
import nl.torravio.wait.ui.account.LoggedInFragment
import nl.torravio.wait.ui.content_credit_purchase.ContentCreditPurchaseDialogFragment
import nl.torravio.wait.ui.magazine.MagazineFragment
import nl.torravio.wait.ui.magazine.iterations.MagazineIterationsFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallDialogFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Content credits: the wallet and history on the account screen, spending one on an issue. */
@RunWith(RobolectricTestRunner::class)
class ContentCreditTest : AccountTestBase() {

    /** Far from every place of the data set: no session, and no notice asking for location access. */
    override fun beforeLaunch() = AccountFlows.deviceAt(51.92, 4.48)

    @Test
    fun theAccountShowsTheWalletBalanceAndThePurchaseHistory() {
        val demo = backend.state.users.getValue(1)
        val now = backend.state.clock.now()
        // Changed before logging in, so the account screen loads these values: ten credits less
        // one leaves 9 in the wallet, and the purchase runs from now until 86_400_000 ms (one day)
        // later.
        demo.credits -= 1
        demo.creditPurchases += CreditPurchase(backend.state.newId(), "LITERATURE", 11, 1, now, now + 86_400_000L)
        logInAsDemo()
        EventBus.getDefault().post(ConfirmDialogArgs(AccountFragment()))
        // The logged-in screen's history must list the purchase's magazine before the wallet is
        // checked.
        waitUntil { find<LoggedInFragment>(activity)?.view?.let { "Stadsblad" in texts(it) } == true }
        val account = find<AccountFragment>(activity)!!.requireView()
        waitUntil { account.findViewById<TextView>(R.id.walletText).text.toString() == "9" }
        assertTrue("Stadsblad 1" in texts(find<LoggedInFragment>(activity)!!.view))
    }

    @Test
    fun spendingACreditOnAnIssueStartsACreditSessionAndOpensIt() {
        logInAsDemo()
        AccountFlows.openIssues(activity, 1)
        waitUntil { find<MagazineIterationsFragment>(activity)?.view?.let { "Stadsblad 1" in texts(it) } == true }
        // Opening the issue brings up the session wall, where credits are one of the ways in.
        clickRow(find<MagazineIterationsFragment>(activity)!!.requireView(), "Stadsblad 1")

        waitUntil { find<SessionWallDialogFragment>(activity)?.view != null }
        clickText(find<SessionWallDialogFragment>(activity)!!.requireView(), activity.getString(R.string.session_wall_credits))
        // The wait is on the confirm button being enabled, not just on the dialog's view existing.
        waitUntil { find<ContentCreditPurchaseDialogFragment>(activity)?.view?.findViewById<View>(R.id.confirmButton)?.isEnabled == true }
        click(find<ContentCreditPurchaseDialogFragment>(activity)!!.requireView(), R.id.confirmButton)

        waitUntil { find<MagazineFragment>(activity)?.view != null }
        val demo = backend.state.users.getValue(1)
        // The backend now holds a CONTENT_CREDITS session for the user, paid with one credit (10
        // to 9), and the app's current session is the data set's content_credits surrounding.
        assertEquals("CONTENT_CREDITS", demo.session?.kind)
        assertEquals(9, demo.credits)
        assertEquals(backend.state.data.obj("content_credits")!!.int("surrounding_id"), SessionManager.getInstance().currentSessionId)
        // The session wall is closed once the magazine opens.
        assertTrue(find<SessionWallDialogFragment>(activity) == null)
    }
}
