/*
 * Drives the audiobook player service's ad handling directly: Robolectric builds and starts the
 * service, the test hands its ad listener a pause request and then a resume request, and checks in
 * between that the player stays locked, does not play and ignores a seek.
 */
package nl.torravio.wait.readers

import com.google.ads.interactivemedia.v3.api.AdEvent
import nl.torravio.wait.services.AudioBookPlayerService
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
 * The audiobook service's ad break in the running app with the backend stand-in: the player is
 * locked (no play, no seek) until the book resumes.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderPartsTest {
    /**
     * A fresh Readers per test, so MainActivity is launched and the reader logged in even though
     * the test itself only uses the service.
     */
    private val app = Readers()

    @After
    fun close() = app.close()

    @Test
    fun anAdBreakLocksTheAudiobookPlayerUntilTheBookResumes() {
        // create() and startCommand(0, 1) run onCreate and onStartCommand with flags 0 and start
        // id 1, so the service is set up as if it had been started; get() returns that instance.
        val service = Robolectric.buildService(AudioBookPlayerService::class.java).create().startCommand(0, 1).get()
        val ads = service.imaService.value
        // A minimal event carrying only [type], handed to the listener as the ad SDK would.
        fun event(type: AdEvent.AdEventType) = object : AdEvent { override fun getType() = type }
        ads.onAdEvent(event(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED))
        assertTrue(service.isLocked)
        assertFalse(service.exoPlayer.playWhenReady)
        // While locked, a seek 30 000 ms ahead must leave the position where it was.
        val before = service.exoPlayer.currentPosition
        service.seekToPosition(before + 30_000)
        assertEquals(before, service.exoPlayer.currentPosition)
        ads.onAdEvent(event(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED))
        assertFalse(service.isLocked)
        // After the resume the player is still there to carry on the book.
        assertNotNull(service.exoPlayer)
    }
}
