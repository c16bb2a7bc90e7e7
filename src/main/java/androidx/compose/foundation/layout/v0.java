/*
 * Wraps API 30 window-insets controller calls.
 */
package androidx.compose.foundation.layout;

import android.graphics.Insets;
import android.view.WindowInsetsAnimationController;
import android.view.WindowInsetsController;

public final class v0 {
    public static void a(WindowInsetsAnimationController controller, Insets insets) {
        // Alpha 1 keeps the insets fully opaque, and fraction 0 reports no progress.
        controller.setInsetsAndAlpha(insets, 1.0F, 0.0F);
    }

    public static void b(WindowInsetsController controller) {
        // Mask and value are both the light-navigation flag, so only that flag turns on.
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
