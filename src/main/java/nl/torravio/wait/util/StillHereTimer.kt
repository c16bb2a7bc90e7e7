/*
 * Counts down in one-second ticks and rewrites the dialog message with the seconds left. When time
 * runs out it dismisses the dialog and calls onTimeout.
 */
package nl.torravio.wait.util

import android.os.CountDownTimer
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import kotlin.math.ceil
import nl.torravio.wait.R

class StillHereTimer(
    val dialog: MaterialDialog,
    val activity: FragmentActivity,
    val onTimeout: () -> Unit,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000) {
    override fun onFinish() {
        dialog.dismiss()
        onTimeout()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Rounding up keeps a partial second on screen; e.g. 2300 ms left displays 3.
        val secondsLeft = ceil(millisUntilFinished / 1000.0).toInt()
        val secondsString = secondsLeft.toString()
        val message = String
            .format(activity.getString(R.string.are_you_still_here_message), secondsString)
        dialog.message(text = message)
    }

}
