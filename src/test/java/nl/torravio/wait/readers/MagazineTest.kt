package nl.torravio.wait.readers

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import io.paperdb.Paper
import nl.torravio.wait.models.literature.LiteraturePage
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.ui.content_credit_share_dialog.ContentCreditShareDialogFragment
import nl.torravio.wait.ui.magazine.MagazineFragment
import nl.torravio.wait.ui.magazine.iterations.MagazineIterationsFragment
import nl.torravio.wait.ui.payment.wall.PaymentWallDialogFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallDialogFragment
import nl.torravio.wait.util.WaitUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MagazineTest {
    private val app = Readers()

    @After
    fun close() = app.close()

    private fun tap(view: View) {
        val x = view.width / 2f
        val y = view.height / 2f
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        Screen.settle(600)
    }

    private fun dialogs() = app.activity.supportFragmentManager.fragments

    /** Opens Stadsblad 1 (issue 11: three pages in one batch, textual packages) from the magazine's issues. */
    private fun openIssue(): MagazineFragment {
        app.open(R.id.magazineIterationsFragment, app.item(LiteratureType.MAGAZINE, 1))
        val list = (app.shown as MagazineIterationsFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(app.waitFor { list.findViewHolderForAdapterPosition(2) != null })
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(app.waitFor { app.shown is MagazineFragment })
        return app.shown as MagazineFragment
    }

    @Test(timeout = 120_000)
    fun issuesThenAnIssueInsideASession() {
        app.open(R.id.magazineIterationsFragment, app.item(LiteratureType.MAGAZINE, 1))
        val list = (app.shown as MagazineIterationsFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The issues come under the magazine's header.
        assertTrue(app.waitFor { (list.adapter?.itemCount ?: 0) >= 3 })
        list.scrollToPosition(2)
        Screen.settle(300)
        assertTrue(Screen.texts(app.activity).toString(), app.waitFor { Screen.texts(app.activity).containsAll(listOf("Stadsblad 1", "Stadsblad 2")) })

        // Pull to refresh asks the server for the first page again.
        val asked = app.backend.requests.count { it.contains("/literatures/1/iterations?page=1") }
        val refresher = list.parent as SwipeRefreshLayout
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(refresher) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        assertTrue(app.waitFor { app.backend.requests.count { it.contains("/literatures/1/iterations?page=1") } > asked })

        // Outside a session an issue shows the session wall.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(app.waitFor { dialogs().any { it is SessionWallDialogFragment } })
        dialogs().filterIsInstance<SessionWallDialogFragment>().forEach { it.dismissAllowingStateLoss() }
        Screen.settle(300)

        app.startSession()
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(app.waitFor { app.shown is MagazineFragment })
        val magazine = app.shown as MagazineFragment
        val binding = magazine.binding!!
        assertTrue(app.waitFor { magazine.pagerAdapter?.count == 3 && magazine.thumbnailAdapter?.itemCount == 3 })

        // The first page's PDF is downloaded, kept and handed to the viewer.
        val page = magazine.pagerAdapter!!.items[0] as LiteraturePage
        assertTrue(app.waitFor { Paper.book("pages_data").contains(page.id.toString()) })
        val pageFragment = magazine.pagerAdapter!!.fragmentCache[0].get()!!
        assertTrue(app.waitFor { pageFragment.binding!!.progressIndicator.visibility == View.GONE })

        // A tap on the page shows the thumbnails; a thumbnail moves the page, the seek bar scrolls the thumbnails.
        tap(binding.magazinePager)
        assertEquals(View.VISIBLE, binding.pdfNavigator.visibility)
        binding.thumbnailList.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        Screen.settle(300)
        assertEquals(2, binding.magazinePager.currentItem)
        shadowOf(binding.seekBar).onSeekBarChangeListener.let {
            it.onStartTrackingTouch(binding.seekBar)
            it.onProgressChanged(binding.seekBar, 0, true)
            it.onStopTrackingTouch(binding.seekBar)
        }

        // The textual mode with its packages, and the font size.
        binding.textualButton.performClick()
        assertEquals(View.VISIBLE, binding.magazineTextualFragmentHost.visibility)
        assertTrue(app.waitFor { magazine.getTextualFragment()?.adapter?.itemCount == 3 })
        binding.smallerFont.performClick()
        assertEquals(View.VISIBLE, binding.fontSizeContainer.visibility)
        val before = WaitUtil.getReadFontSize()
        shadowOf(binding.seekBarFontSize).onSeekBarChangeListener.onProgressChanged(binding.seekBarFontSize, 80, true)
        assertNotEquals(before, WaitUtil.getReadFontSize(), 0.01)
    }

    /** An issue that the server no longer has: starting to read it fails, and the reader says so. */
    @Test(timeout = 120_000)
    fun aFailedStartShowsTheGeneralError() {
        app.startSession()
        app.open(R.id.magazineIterationsFragment, app.item(LiteratureType.MAGAZINE, 1))
        val list = (app.shown as MagazineIterationsFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(app.waitFor { list.findViewHolderForAdapterPosition(2) != null })
        (app.backend.state.literature(1)!!["iterations"] as MutableList<*>).clear()
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(app.waitFor { app.shown is MagazineFragment })
        assertTrue(app.waitFor { app.activity.getString(R.string.general_error) in app.texts() })
    }

    /** The issue's share button: the share dialog, the share itself, then a content credit claimed once. */
    @Test(timeout = 120_000)
    fun sharingAnIssueEarnsACredit() {
        // The dialog's ticket turns endlessly (a view animation): Robolectric's looper would draw it forever.
        app.activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                v.findViewById<View>(R.id.ticketHooray)?.clearAnimation()
            }
        }, true)
        app.startSession()
        openIssue().binding!!.shareButton.performClick()
        assertTrue(app.waitFor { dialogs().any { it is ContentCreditShareDialogFragment } })

        val credits = app.backend.state.users.getValue(1).credits
        val share = dialogs().filterIsInstance<ContentCreditShareDialogFragment>().single()
        share.binding!!.shareButton.performClick()
        assertTrue(app.waitFor { shadowOf(app.activity).peekNextStartedActivity() != null })
        val started = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, started.action)
        val title = app.activity.getString(R.string.content_credit_share_title_congrats)
        assertTrue(app.waitFor { share.binding!!.tvTitle.text == title })
        assertEquals(credits + app.backend.state.rule("content_credit_reward"), app.backend.state.users.getValue(1).credits)
    }

    /**
     * Turned pages are metered with their ids and reported read; the next opening offers the saved
     * page once and Yes goes there at once. The textual tutorial shows on the first opening only.
     */
    @Test(timeout = 120_000)
    fun turnedPagesReachTheServerAndTheNextOpeningResumes() {
        app.startSession()
        val reader = app.backend.state.users.getValue(1)
        val first = openIssue()
        assertTrue(app.waitFor { first.pagerAdapter?.count == 3 && first.binding!!.contentView.visibility == View.VISIBLE })
        assertTrue(app.waitFor { first.tutorialSpotlight != null })
        for (index in 1..2) {
            first.binding!!.magazinePager.setCurrentItem(index, false)
            // The server takes the page number from the page's id (issue * 100 + number).
            assertTrue(app.waitFor { reader.consumption?.position == index + 1 && reader.statisticsPages[11] == index })
            assertTrue(app.backend.requests.contains("POST /api/v1/wait/literatures/1/iterations/11/statistics?page=$index -> 200"))
        }
        assertTrue(app.backend.requests.none { it.contains("/consume -> 4") })

        app.nav.navigateUp()
        val second = openIssue()
        val title = app.activity.getString(R.string.popup_magazine_continue_title)
        assertTrue(app.waitFor { app.texts().contains(title) })
        // A resume before the first pages came starts the consumption again, which delivers them again.
        val delivered = second.viewModel.magazinePages.value
        second.startConsumption()
        assertTrue(app.waitFor { second.viewModel.magazinePages.value !== delivered })
        assertEquals(1, app.texts().count { it == title })
        app.tap(app.activity.getString(R.string.popup_yes))
        assertEquals(2, second.binding!!.magazinePager.currentItem)
        assertNull(second.tutorialSpotlight)
    }

    /** Reading time running out inside an issue: closing the payment wall closes the issue. */
    @Test(timeout = 120_000)
    fun closingThePaymentWallClosesTheIssue() {
        app.startSession()
        // Two seconds of reading time are left on the server.
        app.backend.state.users.values.forEach { it.consumedSeconds = maxOf(0, it.rewardedSeconds - 2) }
        openIssue()
        assertTrue(app.waitFor { dialogs().any { it is PaymentWallDialogFragment } })
        dialogs().filterIsInstance<PaymentWallDialogFragment>().forEach { it.dismiss() }
        assertTrue(app.waitFor { app.shown !is MagazineFragment })
    }
}
