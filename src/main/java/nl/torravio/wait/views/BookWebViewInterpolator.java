/*
 * Quintic ease-out: (input - 1)^5 + 1 maps 0 to 0 and 1 to 1, rising fast then flattening.
 */
package nl.torravio.wait.views;

import android.view.animation.Interpolator;

public final class BookWebViewInterpolator implements Interpolator {
    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float input) {
        // Example: input 0.5 gives t = -0.5, t^5 = -0.03125, result 0.96875.
        float t = input - 1.0f;
        return (t * t * t * t * t) + 1.0f;
    }
}
