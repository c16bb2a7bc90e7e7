/*
 * Handles fetched audiobook bits: it stores them on the fragment, passes them to the service with
 * the literature item, plays the first bit and shows the player.
 */
package nl.torravio.wait.ui.audiobook

import android.view.View
import nl.torravio.wait.models.literature.AudioBookBit

class FetchAudioBookBitsCallback(private val fragment: AudioBookFragment) :
    (List<AudioBookBit>) -> Unit {
    override fun invoke(bits: List<AudioBookBit>) {
        fragment.bits = bits
        fragment.service?.setContent(fragment.navArgs.literatureItem, bits)
        // An empty list plays nothing, but the player is still shown.
        bits.firstOrNull()?.let { fragment.service?.playBit(it) }
        fragment.binding?.playerContent?.visibility =
            View.VISIBLE
    }
}
