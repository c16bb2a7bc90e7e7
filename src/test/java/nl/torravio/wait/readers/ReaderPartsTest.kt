package nl.torravio.wait.readers

import android.view.View
import androidx.fragment.app.Fragment
import app.net.results.BackoffBytesResult
import com.afollestad.materialdialogs.MaterialDialog
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.idanatz.oneadapter.internal.holders.ViewBinder
import kotlinx.coroutines.runBlocking
import nl.torravio.wait.Screen
import nl.torravio.wait.TestWaitApp
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.models.literature.LiteratureOrder
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.repositories.LiteratureRepository
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.services.AudioBookPlayerService
import nl.torravio.wait.ui.books.BookViewModel
import nl.torravio.wait.ui.books.ChapterClickListener
import nl.torravio.wait.ui.books.EpubFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The readers' parts in the running app with the backend stand-in: the epub split into its pages
 * with the table of contents, and the audiobook service's ad break. (The reader screens themselves
 * wait on the session and payment walls.)
 */
@RunWith(RobolectricTestRunner::class)
class ReaderPartsTest {
    private val app = Readers()
    private val activity = app.activity
    private val repository = LiteratureRepository.getInstance()

    @After
    fun close() = app.close()

    private fun item(type: LiteratureType, id: Int): LiteratureItem = app.item(type, id)

    private fun waitFor(done: () -> Boolean): Boolean = app.waitFor(done = done)

    private fun show(fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        Screen.settle(200)
    }

    @Test
    fun anEpubIsDownloadedSplitIntoItsPagesAndTheContentsJump() {
        val book = item(LiteratureType.BOOK, 3)
        val url = runBlocking { repository.getEpub(book.id) }.data!!.signedUrl
        var bytes: ByteArray? = null
        BookViewModel().downloadEpub(url, book.id).observe(activity) { bytes = (it as BackoffBytesResult).bytes ?: bytes }
        assertTrue(waitFor { bytes != null })
        val epub = EpubFragment()
        show(epub)
        epub.loadEpub(book, bytes!!)
        assertTrue(waitFor { epub.pagerAdapter.count == 2 })
        assertEquals(listOf("Hoofdstuk 1", "Hoofdstuk 2"), epub.chapterList.map { it.name })
        // A chapter of the contents moves the pager to its page.
        ChapterClickListener(MaterialDialog(activity), epub).onClick(epub.chapterList[1], ViewBinder(View(activity)))
        Screen.settle(300)
        assertEquals(1, epub.binding!!.pager.currentItem)
    }

    @Test
    fun anAdBreakLocksTheAudiobookPlayerUntilTheBookResumes() {
        val service = Robolectric.buildService(AudioBookPlayerService::class.java).create().startCommand(0, 1).get()
        val ads = service.imaService.value
        fun event(type: AdEvent.AdEventType) = object : AdEvent { override fun getType() = type }
        ads.onAdEvent(event(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED))
        assertTrue(service.isLocked)
        assertFalse(service.exoPlayer.playWhenReady)
        val before = service.exoPlayer.currentPosition
        service.seekToPosition(before + 30_000)
        assertEquals(before, service.exoPlayer.currentPosition)
        ads.onAdEvent(event(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED))
        assertFalse(service.isLocked)
        assertNotNull(service.exoPlayer)
    }
}
