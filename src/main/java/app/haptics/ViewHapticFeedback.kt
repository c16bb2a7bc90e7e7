/*
 * Plays a text-handle-move haptic on the wrapped view each time perform is called.
 */
package app.haptics

import android.view.HapticFeedbackConstants
import android.view.View

class ViewHapticFeedback(val view: View) : HapticFeedbackPerformer {

    override fun perform() {
        view.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
    }
}
