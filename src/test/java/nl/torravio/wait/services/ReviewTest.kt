package nl.torravio.wait.services

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.paperdb.Paper
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.TestWaitApp
import nl.torravio.wait.ui.in_app_reviews.InAppReviewNoPopUpFragment
import nl.torravio.wait.ui.in_app_reviews.InAppReviewPopUpFragment
import nl.torravio.wait.ui.in_app_reviews.InAppReviewRewardPopUpFragment
import nl.torravio.wait.util.InAppReviewer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReviewTest {

    @After
    fun end() = Services.end()

    /** After 20 uses the content list asks "do you like Wait?"; "no" leads to the feedback form,
     * whose text is sent as a sad review, and the review reward is claimed once. */
    @Test
    fun promptAfterTheUsageCountSendsFeedbackAndClaimsTheReward() {
        Services.login()
        Paper.book().write("in_app_review_usage_count", 20)
        Paper.book().write("in_app_review_did_review", false)
        val controller = Services.launch()
        val activity = controller.get()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_read
        Screen.settle(500)
        val prompt = fragments(activity.supportFragmentManager).filterIsInstance<InAppReviewPopUpFragment>().single { it.isResumed }
        assertEquals(View.VISIBLE, prompt.binding!!.root.visibility)

        prompt.binding!!.noButton.performClick()
        Screen.settle()
        val form = fragments(activity.supportFragmentManager).filterIsInstance<InAppReviewNoPopUpFragment>().single()
        form.binding!!.inputLayout.editText!!.setText("Meer tijdschriften")
        form.binding!!.sendButton.performClick()
        val me = TestWaitApp.backend.state.users[1]!!
        assertTrue(Services.until { me.reviewRewarded && me.review != null })
        assertEquals("SAD" to "Meer tijdschriften", me.review)
        assertEquals(1, TestWaitApp.backend.requests.count { "review/reward" in it })
        Screen.settle(500)
        assertTrue(fragments(activity.supportFragmentManager).any { it is InAppReviewRewardPopUpFragment })
    }

    /** A first "no" puts the prompt off for 70 more uses; a second one ends it for good. */
    @Test
    fun aDeclinedPromptComesBackOnceLater() {
        Services.login()
        Paper.book().write("in_app_review_usage_count", 20)
        InAppReviewer.noClose()
        assertEquals(-50, Paper.book().read<Int>("in_app_review_usage_count"))
        assertEquals(false, Paper.book().read("in_app_review_did_review", false))
        InAppReviewer.noClose()
        assertEquals(true, Paper.book().read("in_app_review_did_review", false))
        // both answers are sent before the test ends (a later one would reach the next test's backend)
        assertTrue(Services.until { TestWaitApp.backend.requests.count { it.startsWith("POST /api/v1/wait/review ->") } == 2 })
    }
}
