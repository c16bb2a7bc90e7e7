package nl.torravio.wait.readers

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.Player
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.services.AudioBookPlayerService
import nl.torravio.wait.ui.audiobook.AudioBookFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioBookTest {
    private val app = Readers()

    @After
    fun close() = app.close()

    @Test
    fun anAudiobookInsideASession() {
        // Robolectric hands a bound service over only when told which one: the real service, created.
        val service = Robolectric.buildService(AudioBookPlayerService::class.java).create().get()
        shadowOf(app.activity.application).setComponentNameAndServiceForBindService(
            ComponentName(app.activity, AudioBookPlayerService::class.java), service.onBind(Intent()))
        app.startSession()
        app.open(R.id.audioBookFragment, app.item(LiteratureType.AUDIO_BOOK, 5))
        val player = app.shown as AudioBookFragment
        val binding = player.binding!!
        assertTrue(app.waitFor { player.service === service && player.bits?.size == 3 })
        assertTrue(app.waitFor { app.backend.state.users.values.any { it.consumption?.type == "AUDIOBOOK" } })
        // The audio-ad part: a loader and a companion slot in this screen, set up when bound.
        assertNotNull(service.imaService.value.adsLoader)

        // The bits are a few seconds long and play fast here: a bit can start and end within one settle, so
        // the pause tap acts when the player reports that it plays.
        val exo = service.exoPlayer
        var playWhenReadyAfterPause: Boolean? = null
        exo.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (!isPlaying || playWhenReadyAfterPause != null) return
                binding.playButton.performClick()
                playWhenReadyAfterPause = exo.playWhenReady
            }
        })
        binding.playButton.performClick()
        assertTrue(app.waitFor { playWhenReadyAfterPause != null })
        assertFalse(playWhenReadyAfterPause!!)

        // The chapters list plays the chosen bit; previous goes one back.
        binding.contentsButton.performClick()
        Screen.settle(300)
        val chapters = app.roots().reversed().firstNotNullOf { it.findViewById<RecyclerView>(R.id.recyclerView) }
        chapters.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(2, service.currentBitIndex)
        binding.previousButton.performClick()
        assertEquals(1, service.currentBitIndex)

        // +30 s, to the bit's end at most (these bits are 3 s long); stop: paused at the start.
        assertTrue(app.waitFor { exo.duration > 0 })
        val before = exo.currentPosition
        binding.forwardButton.performClick()
        assertEquals(minOf(before + 30_000, exo.duration), exo.currentPosition)
        binding.stopButton.performClick()
        assertFalse(exo.playWhenReady)
        assertEquals(0L, exo.currentPosition)

        // During an ad break the notification's fast-forward (its posted action) seeks nowhere. (The position
        // itself moves here: a loaded bit is taken up whole by the test host's audio output, paused or not.)
        service.imaService.value.onAdEvent { AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED }
        var seeks = 0
        exo.addListener(object : Player.Listener {
            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks++
            }
        })
        val notification = shadowOf(app.activity.getSystemService(NotificationManager::class.java)).allNotifications.last()
        notification.actions.first { it.title == "Fast forward" }.actionIntent.send()
        Screen.settle()
        assertEquals(0, seeks)
    }
}
