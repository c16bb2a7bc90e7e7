/*
 * Holds composer helpers plus callback adapters: accept calls b on a drm.b_2.a_2, and invoke_2
 * maps a LocationError through GoogleLiveTrackingClient.g.
 */
package androidx.compose.animation;

import androidx.compose.runtime.ComposerImpl;

import com.mapbox.bindgen.Expected;
import com.mapbox.common.location.GoogleLiveTrackingClient;
import com.mapbox.common.location.LocationError;

public final class c_2 implements coil.c_2.b_2, m7.f_2, Expected.Transformer {
    // Always throws a NullPointerException.
    public static void a(int receiver, int target, Class cls) {
        throw null;
    }

    /**
     * Calls composer.U once per flag, in argument order.
     */
    public static void b(ComposerImpl composer, boolean first, boolean second, boolean third, boolean fourth) {
        composer.U(first);
        composer.U(second);
        composer.U(third);
        composer.U(fourth);
    }

    @Override
    public void accept(Object value) {
        ((com.google.android.exoplayer2.drm.b_2.a_2) value).b();
    }

    @Override
    public Object invoke_2(Object value) {
        // A value that is not a LocationError raises ClassCastException before g runs.
        return GoogleLiveTrackingClient.g((LocationError) value);
    }
}
