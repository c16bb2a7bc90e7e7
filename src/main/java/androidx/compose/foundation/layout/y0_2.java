/*
 * Pass-through wrappers for ActivityManager and WindowInsetsController calls.
 */
package androidx.compose.foundation.layout;

import android.app.ActivityManager;
import android.os.CancellationSignal;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsController;

import java.util.List;

public final class y0_2 {
    public static List a(ActivityManager manager) {
        // A null package means the caller's own, and pid 0 with max 0 returns every recorded exit
        // reason.
        return manager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static void c(WindowInsetsController controller) {
        // Turns on only the light-status-bars flag.
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void d(WindowInsetsController controller, int types, CancellationSignal cancellationSignal, WindowInsetsAnimationControlListener listener) {
        // Duration -1 means no predetermined duration, and no interpolator is given.
        controller.controlWindowInsetsAnimation(types, -1L, null, cancellationSignal, listener);
    }
}
