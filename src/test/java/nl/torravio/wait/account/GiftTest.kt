/*
 * Logs in as the demo user, opens the gift screen from the drawer and follows the pay flow through
 * the payment method choice, an issuer choice for iDEAL, and the browser hand-off. Leaving for the
 * browser is checked through the ACTION_VIEW intent Robolectric records. Coming back is simulated
 * with controller.pause().resume(). What the app shows then follows backend.state's purchase:
 * unpaid leads to NotPaidFragment, while a purchase marked paid leads to PaidFragment and a
 * subscription for the recipient.
 */
package nl.torravio.wait.account

import android.content.Intent
import com.google.android.material.textfield.TextInputLayout
import nl.torravio.wait.R
import nl.torravio.wait.account.AccountFlows.logInAsDemo
import nl.torravio.wait.account.AccountFlows.openDrawerItem
import nl.torravio.wait.account.AccountScreens.click
import nl.torravio.wait.account.AccountScreens.clickRow
import nl.torravio.wait.account.AccountScreens.error
import nl.torravio.wait.account.AccountScreens.find
import nl.torravio.wait.account.AccountScreens.texts
import nl.torravio.wait.account.AccountScreens.type
import nl.torravio.wait.account.AccountScreens.waitUntil
import nl.torravio.wait.ui.gift.GiftFragment
import nl.torravio.wait.ui.payment.notpaid.NotPaidFragment
import nl.torravio.wait.ui.payment.paid.PaidFragment
import nl.torravio.wait.ui.payment.pay.IdealIssuerFragment
import nl.torravio.wait.ui.payment.pay.PayFragment
import nl.torravio.wait.ui.payment.pay.PaymentMethodFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Giving a product from the drawer's gift screen, through the pay flow (billing answers unpaid). */
@RunWith(RobolectricTestRunner::class)
class GiftTest : AccountTestBase() {

    @Test
    fun aGiftRefusesABadAddressThenPaysByIdealAndEndsNotPaid() {
        logInAsDemo()
        openDrawerItem(activity, R.id.giftFragment)
        waitUntil { find<GiftFragment>(activity)?.view != null }
        val form = find<GiftFragment>(activity)!!.requireView()
        type(form, R.id.inputEmail, "nieuw@example")
        // The error shows while typing, without pressing pay.
        assertEquals(activity.getString(R.string.gift_validation_email), error(form, R.id.inputEmail))

        type(form, R.id.inputEmail, "nieuw@example.org")
        type(form, R.id.inputName, "Noor")
        // Pay is waited on until it is enabled once the address and the name are filled.
        waitUntil { form.findViewById<android.view.View>(R.id.payButton).isEnabled }
        click(form, R.id.payButton)

        waitUntil { find<PaymentMethodFragment>(activity)?.view?.let { "iDEAL" in texts(it) } == true }
        clickRow(find<PaymentMethodFragment>(activity)!!.requireView(), "iDEAL")
        waitUntil { find<IdealIssuerFragment>(activity)?.view?.let { "Testbank Zuid" in texts(it) } == true }
        clickRow(find<IdealIssuerFragment>(activity)!!.requireView(), "Testbank Zuid")

        // The payment page opens in the browser; the user comes back without paying.
        waitUntil { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // The flow created exactly one purchase; single() fails otherwise.
        val purchase = backend.state.purchases.values.single()
        // peekNextStartedActivity left the intent queued; nextStartedActivity takes it here, and
        // its data must be the backend's pay page for this purchase.
        assertEquals("${backend.url}/pay/${purchase.id}", shadowOf(activity).nextStartedActivity.dataString)
        // The purchase records the typed address as a new user's and the issuer row that was
        // picked.
        assertEquals("nieuw@example.org" to "ideal_TESTNL02", purchase.newUserEmail to purchase.issuer)
        // Pausing and resuming stands for the return from the browser; the app then shows
        // NotPaidFragment in place of the pay screen.
        controller.pause().resume()
        waitUntil { find<NotPaidFragment>(activity)?.view != null }
        assertTrue(activity.getString(R.string.payment_not_paid_title) in texts(find<NotPaidFragment>(activity)!!.view))
        assertTrue(find<PayFragment>(activity) == null)
        assertFalse(purchase.paid)
    }

    @Test
    fun aGiftToAnAccountPaidByCardThatThePaymentConfirmsShowsPaidAndDeliversIt() {
        // An existing recipient: the purchase must point to eva.id rather than to a new address.
        val eva = backend.state.createUser("Eva Ontvanger", "eva@example.org", "eva12345", false)
        logInAsDemo()
        openDrawerItem(activity, R.id.giftFragment)
        waitUntil { find<GiftFragment>(activity)?.view != null }
        val form = find<GiftFragment>(activity)!!.requireView()
        type(form, R.id.inputEmail, "eva@example.org")
        // A known account's name is taken over and locked.
        val name = form.findViewById<TextInputLayout>(R.id.inputName)
        waitUntil { name.editText!!.text.toString() == "Eva Ontvanger" && !name.isEnabled }
        click(form, R.id.payButton)

        // A card needs no bank: straight to the payment.
        waitUntil { find<PaymentMethodFragment>(activity)?.view?.let { "Creditcard" in texts(it) } == true }
        clickRow(find<PaymentMethodFragment>(activity)!!.requireView(), "Creditcard")
        // Here nextStartedActivity takes the intent while polling; it is null until the payment
        // page is started.
        waitUntil { shadowOf(activity).nextStartedActivity?.action == Intent.ACTION_VIEW }
        val purchase = backend.state.purchases.values.single()
        assertEquals(eva.id to "creditcard", purchase.toUserId to purchase.method)
        // Marked paid before the return, so the app finds it paid on resume.
        backend.state.markPaid(purchase.id)
        controller.pause().resume()
        waitUntil { find<PaidFragment>(activity)?.view != null }
        // A paid gift gives the recipient a subscription.
        assertTrue(backend.state.hasSubscription(eva))
    }
}
