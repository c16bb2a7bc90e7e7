/*
 * Handles a tap on a row of the audiobook contents sheet. It closes the sheet, plays the chosen
 * bit from its start and then refreshes the fragment's navigation buttons.
 */
package nl.torravio.wait.ui.audiobook

import com.afollestad.materialdialogs.MaterialDialog
import com.idanatz.oneadapter.external.event_hooks.ClickEventHook
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.models.literature.AudioBookBit

class BookContentsItemClickListener(
    val dialog: MaterialDialog,
    val fragment: AudioBookFragment
) : ClickEventHook<AudioBookBit>() {

    override fun onClick(model: AudioBookBit, viewBinder: ViewBinder) {
        dialog.dismiss()
        with(fragment) {
            service?.playBit(model)
            // Seeking to zero right after playBit makes the chosen bit start at its beginning.
            service?.seekToPosition(0L)
            updateNavigationButtons()
        }
    }
}
