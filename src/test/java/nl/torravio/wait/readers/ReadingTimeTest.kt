/*
 * Checks two ways a book reading inside a session ends. In one, the server is left with about two
 * seconds of reading time, so the payment wall must appear. In the other, the idle timer's task
 * runs at once, and answering its prompt with No must leave the book.
 */
package nl.torravio.wait.readers

import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.ui.books.BookFragment
import nl.torravio.wait.ui.books.StillHereTimerTask
import nl.torravio.wait.ui.payment.wall.PaymentWallDialogFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReadingTimeTest {
    private val app = Readers()

    @After
    fun close() = app.close()

    @Test
    fun theServersDeadlineBringsThePaymentWall() {
        // The book only meters reading time against the server once a session is active.
        app.startSession()
        // Two seconds of reading time are left on the server.
        app.backend.state.users.values.forEach { it.consumedSeconds = maxOf(0, it.rewardedSeconds - 2) }
        app.open(R.id.bookFragment, app.item(LiteratureType.BOOK, 3))
        // Waits up to 30 s, which covers the two seconds left plus the server's round trips.
        assertTrue(app.waitFor(30_000) { app.activity.supportFragmentManager.fragments.any { it is PaymentWallDialogFragment } })
    }

    @Test
    fun afterTheIdleTimeTheStillHerePromptAsksAndNoClosesTheBook() {
        app.startSession()
        app.open(R.id.bookFragment, app.item(LiteratureType.BOOK, 3))
        val book = app.shown as BookFragment
        // What the book's ten-minute idle timer runs.
        StillHereTimerTask(book).run()
        // Lets the prompt that the task posts be laid out before its title is looked up.
        Screen.settle(300)
        val title = app.activity.getString(R.string.are_you_still_here_title)
        assertTrue(app.texts().contains(title))
        app.tap(app.activity.getString(R.string.are_you_still_here_no))
        // No must navigate away, so the content host no longer shows the BookFragment.
        assertTrue(app.waitFor { app.shown !is BookFragment })
    }
}
