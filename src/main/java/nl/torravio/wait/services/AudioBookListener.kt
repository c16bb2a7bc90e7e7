/*
 * Callback contract for audiobook playback, covering play, pause, seek and skipping, ad-break
 * boundaries, and the bit-level state reported while playing.
 */
package nl.torravio.wait.services

import nl.torravio.wait.models.literature.AudioBookBit

interface AudioBookListener {
    fun onPause2()

    fun onSeek(id: Int)
    fun onNext()
    fun onPrevious()
    fun onBitUpdated(bitDurationSeconds: Int, currentBit: AudioBookBit)
    fun onPlay()
    fun onAdBreakEnded()
    fun onAdBreakStarted()

    // What the player service reports while it plays the bits.
    fun onBitLoading()
    fun onBitChanged(index: Int, bit: AudioBookBit)
    fun onBitPrepared()
    fun onPlaybackStarted()
    fun onPlaybackPaused()
    fun onPlaybackStateChanged(state: Int)
}
