/*
 * Changes the reading font size as the seek bar moves; starting and stopping a touch do nothing.
 */
package nl.torravio.wait.ui.books

import android.widget.SeekBar

import nl.torravio.wait.util.WaitUtil

class SeekBarProgressListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        seekBar?.let {
            // Maps the seek bar position onto a font size between 0.2 and 3.0
            val fontSize =
                ((progress - 0.0) / (seekBar.max - 0.0)) * 2.8 + 0.2
            WaitUtil.setReadFontSize(fontSize)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
