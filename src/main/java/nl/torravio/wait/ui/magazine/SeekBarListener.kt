/*
 * Maps seek bar progress linearly to a reading font size between 0.2 and 3.0 and stores it through
 * WaitUtil.
 */
package nl.torravio.wait.ui.magazine

import android.widget.SeekBar
import nl.torravio.wait.util.WaitUtil

class SeekBarListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(bar: SeekBar?,
            progress: Int,
            fromUser: Boolean)
    {
        // Applies on every change, whether it comes from the user or from code.
        if (bar != null) {
            val minSize = 0.2
            val diffSize = 3.0 - minSize

            val diffProgress = progress.toDouble() - 0
            val diffMax = bar.max.toDouble() - 0

            // With max 100, progress 50 gives 0.5 × 2.8 + 0.2 = 1.6.
            WaitUtil.setReadFontSize(diffProgress / diffMax * diffSize + minSize)
        }
    }

    override fun onStartTrackingTouch(bar: SeekBar?) {
        /* do nothing */
    }

    override fun onStopTrackingTouch(bar: SeekBar?) {
        /* do nothing */
    }
}
