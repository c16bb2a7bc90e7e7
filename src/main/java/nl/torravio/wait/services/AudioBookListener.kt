package nl.torravio.wait.services

import nl.torravio.wait.models.literature.AudioBookBit

interface AudioBookListener {
    fun onPause2()

    fun onSeek(id: Int)
    fun onNext()
    fun onPrevious()
    /**
     * Gives the current bit together with its duration in whole seconds.
     */
    fun onBitUpdated(bitDurationSeconds: Int, currentBit: AudioBookBit)
    fun onPlay()
    fun onStop2()
    fun onFinished()
}
