/*
 * Opts the given view out of the system's automatic force-dark.
 */
package androidx.compose.foundation;

import android.view.View;

public final class q0_2 {
    public static void c(View view) {
        view.setForceDarkAllowed(false);
    }
}
