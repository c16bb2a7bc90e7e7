/*
 * Places the device at a basic-package place before launch and walks the package details dialog
 * opened from a magazine's issues. The free notice leads to the ambassador form and the own notice
 * to the upgrade form. Both forms are Compose screens driven by their texts (clickText, setField,
 * composeTexts) rather than by view ids. Each send is checked against
 * backend.state.upgradeRequests, which grows only when a form passes its checks. After each test
 * the session is stopped.
 */
package nl.torravio.wait.account

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.account.AccountFlows.deviceAt
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.surrounding.SurroundingPackage
import nl.torravio.wait.account.AccountScreens.clickText
import nl.torravio.wait.account.AccountScreens.composeTexts
import nl.torravio.wait.account.AccountScreens.find
import nl.torravio.wait.account.AccountScreens.setField
import nl.torravio.wait.account.AccountScreens.waitUntil
import nl.torravio.wait.ui.packages.BasicPackageDetailsDialogFragment
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** At a place with the basic package: its details, the ambassador request with its checks, the premium upgrade request. */
@RunWith(RobolectricTestRunner::class)
class BasicPackageTest : AccountTestBase() {

    /** The place's session ends with the test (its timers would run into later tests). */
    @After
    fun endSession() {
        // stopSession runs on the IO dispatcher; the loop keeps settling the main looper every 20
        // ms until the stop's coroutine completes.
        val stop = GlobalScope.launch(Dispatchers.IO) { SessionManager.getInstance().stopSession(true) }
        while (!stop.isCompleted) { Thread.sleep(20); Screen.settle() }
    }

    override fun beforeLaunch() {
        // Set in beforeLaunch, which runs before the activity is built, so the app starts out at
        // the place.
        deviceAt(52.3740, 4.8897) // Café De Boekhoek (basic package)
    }

    /** The issues of a magazine show the basic package notice while the session's place has it: MORE INFORMATION. */
    private fun openDetails(issues: Boolean = true, button: Int = R.string.basic_package_more_info_free_notice_button): View {
        // The notice depends on the session's place having the basic package, so nothing is
        // clicked before that.
        waitUntil { SessionManager.getInstance().session?.surroundingPackage == SurroundingPackage.BASIC }
        // The second call passes issues = false and looks for the notice on the screen already
        // shown.
        if (issues) AccountFlows.openIssues(activity, 1)
        val moreInfo = activity.getString(R.string.basic_package_more_info).uppercase() // a Material text button's caps
        waitUntil { moreInfo in Screen.texts(activity) }
        clickText(activity.window.decorView, moreInfo)
        // The dialog counts as ready once its Compose tree shows the requested button's text; the
        // default is the free notice's button.
        waitUntil { find<BasicPackageDetailsDialogFragment>(activity)?.view?.let { activity.getString(button) in composeTexts(it) } == true }
        return find<BasicPackageDetailsDialogFragment>(activity)!!.requireView()
    }

    @Test(timeout = 120_000)
    fun theFormsCheckTheirFieldsThenSendTheAmbassadorAndTheUpgradeRequest() {
        val dialog = openDetails()
        clickText(dialog, activity.getString(R.string.basic_package_more_info_free_notice_button))

        val send = activity.getString(R.string.basic_package_form_submit)
        clickText(dialog, send)
        // An empty send marks all three fields (name, e-mail, confirmation) as required.
        assertEquals(3, composeTexts(dialog).count { it == activity.getString(R.string.basic_package_form_required) })
        setField(dialog, "Name", "Anna")
        // A malformed address and a confirmation that differs from it: both messages appear and
        // nothing is sent.
        setField(dialog, "E-mail", "anna@example")
        setField(dialog, "Confirm e-mail", "anna@example.org")
        clickText(dialog, send)
        val texts = composeTexts(dialog)
        assertEquals(true, activity.getString(R.string.basic_package_form_email_invalid) in texts)
        assertEquals(true, activity.getString(R.string.basic_package_form_email_confirm_invalid) in texts)
        assertEquals(0, backend.state.upgradeRequests.size)

        setField(dialog, "E-mail", "anna@example.org")
        clickText(dialog, send)
        waitUntil { activity.getString(R.string.basic_package_form_success) in composeTexts(dialog) }
        val request = backend.state.upgradeRequests.single()
        // surrounding_id is converted with toInt() so the check holds whatever numeric type the
        // request map holds; 1 is the place's surrounding.
        assertEquals(listOf("ambassador", 1, "anna@example.org"), listOf(request["kind"], (request["surrounding_id"] as Number).toInt(), request["email"]))
        // Done closes the details; the premium form sends the upgrade request.
        clickText(dialog, activity.getString(R.string.general_close))
        // Waiting for the fragment to be gone before reopening keeps find from returning the old
        // dialog.
        waitUntil { find<BasicPackageDetailsDialogFragment>(activity) == null }

        val premium = openDetails(issues = false, R.string.basic_package_more_info_own_notice_button)
        clickText(premium, activity.getString(R.string.basic_package_more_info_own_notice_button))
        // This form's submit text is looked up in capitals, unlike the first form's send text.
        val submit = activity.getString(R.string.basic_package_form_submit).uppercase()
        clickText(premium, submit)
        // An empty submit is refused: the count stays at the one ambassador request.
        assertEquals(1, backend.state.upgradeRequests.size)
        setField(premium, "Name", "Piet Eigenaar")
        setField(premium, "E-mail", "piet@example.org")
        setField(premium, "Confirm e-mail", "piet@example.org")
        clickText(premium, submit)
        waitUntil { backend.state.upgradeRequests.size == 2 }
        val upgrade = backend.state.upgradeRequests.last()
        // The second request is the upgrade, for the same place, under the name given.
        assertEquals(listOf("upgrade", 1, "Piet Eigenaar"), listOf(upgrade["kind"], (upgrade["surrounding_id"] as Number).toInt(), upgrade["name"]))
    }
}
