/*
 * Turns light navigation bars off; the mask limits the change to that one flag.
 */
package androidx.compose.foundation.layout;

import android.view.WindowInsetsController;

public final class w0 {
    public static void a(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
