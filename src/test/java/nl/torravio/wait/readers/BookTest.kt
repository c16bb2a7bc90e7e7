package nl.torravio.wait.readers

import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.ui.books.BookFragment
import nl.torravio.wait.util.WaitUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookTest {
    private val app = Readers()

    @After
    fun close() = app.close()

    private val reader get() = app.backend.state.users.values.first { it.consumption != null || it.anonymous }

    @Test
    fun anEpubInsideASession() {
        app.startSession()
        app.open(R.id.bookFragment, app.item(LiteratureType.BOOK, 3))
        val book = app.shown as BookFragment
        // Consumption started with the server, then the epub downloaded and split into its pages.
        assertTrue(app.waitFor { app.backend.state.users.values.any { it.consumption?.type == "EPUB" } })
        assertTrue(app.waitFor { (book.epubFragment?.pagerAdapter?.count ?: 0) >= 2 })
        val binding = book.bookBinding!!
        assertEquals(View.VISIBLE, binding.epubContainer.visibility)
        // A chapter's own scripts may not read other files.
        assertFalse(app.roots().firstNotNullOf { it.findViewById<WebView>(R.id.webView) }.settings.allowFileAccessFromFileURLs)

        // The table of contents jumps to a chapter.
        assertTrue(app.waitFor { binding.closableHeader.visibility == View.VISIBLE })
        binding.closableHeader.performClick()
        Screen.settle(300)
        val chapters = app.roots().reversed().firstNotNullOf { it.findViewById<RecyclerView>(R.id.recyclerView) }
        chapters.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Screen.settle(300)
        assertNotEquals(0, book.epubFragment!!.binding!!.pager.currentItem)

        // The font size.
        val before = WaitUtil.getReadFontSize()
        shadowOf(binding.seekBarFontSize).onSeekBarChangeListener.onProgressChanged(binding.seekBarFontSize, 90, true)
        assertNotEquals(before, WaitUtil.getReadFontSize(), 0.01)

        // Leaving the book stops the consumption with the server.
        app.nav.navigateUp()
        assertTrue(app.waitFor { app.backend.state.users.values.none { it.consumption != null } })
    }

    /** A book that the server no longer has: starting to read it fails, and the reader says so. */
    @Test
    fun aFailedStartShowsTheGeneralError() {
        app.startSession()
        val book = app.item(LiteratureType.BOOK, 4)
        (app.backend.state.data["literatures"] as MutableList<*>).remove(app.backend.state.literature(4))
        app.open(R.id.bookFragment, book)
        assertTrue(app.waitFor { app.activity.getString(R.string.general_error) in app.texts() })
    }

    /** A download link that has run out: the epub download fails, and the reader says so. */
    @Test
    fun aFailedDownloadShowsTheGeneralError() {
        @Suppress("UNCHECKED_CAST")
        (app.backend.state.rules as MutableMap<String, Any?>)["url_valid_minutes"] = -1.0
        app.startSession()
        app.open(R.id.bookFragment, app.item(LiteratureType.BOOK, 3))
        assertTrue(app.waitFor { app.backend.requests.any { "/files/epub/3.epub" in it && "403" in it } })
        assertTrue(app.waitFor { app.activity.getString(R.string.general_error) in app.texts() })
    }
}
