/*
 * Bundles string, map and pass-through helpers with callback adapters for several libraries. c
 * rebuilds a j7.q_2 from a Bundle, apply wraps any Throwable as the cause of a
 * SynchronizationException, a returns SmartlookBase.Y(), run hands a telemetry error to
 * MapTelemetryImpl.c, and invoke calls q on a y5.b_2 listener.
 */
package androidx.compose.animation.core;

import android.os.Bundle;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.mapbox.common.EventsServiceError;
import com.mapbox.common.TelemetryUtilsResponseCallback;
import com.mapbox.maps.extension.style.layers.generated.LineLayer;
import com.mapbox.maps.module.telemetry.MapTelemetryImpl;
import com.smartlook.s8_2;
import com.smartlook.sdk.smartlook.SmartlookBase;

import java.util.HashMap;
import java.util.List;

public final class v_2 implements u5.z_2.a_2, com.google.android.exoplayer2.h_2.a_2, TelemetryUtilsResponseCallback, s8_2.b_2, m7.m.a_2 {
    public v_2() {
    }

    public static void b(androidx.compose.ui.graphics.k0_2 graphics, androidx.compose.ui.graphics.c1_2 element) {
        graphics.i(element, 1);
    }

    public static Object d(androidx.compose.foundation.gestures.g_2 state, ee.p_2 block, kotlin.coroutines.c_2 continuation) {
        // Always passes MutatePriority.Default and returns the result of state.a unchanged.
        return state.a(androidx.compose.foundation.MutatePriority.Default, block, continuation);
    }

    // Appends the layer id and the exception message, then returns the layer id.
    public static String e(LineLayer layer, StringBuilder builder, String separator, RuntimeException exception, String suffix) {
        // getLayerId is read twice, once for the message and once for the return; a null exception
        // message appends "null".
        builder.append(layer.getLayerId());
        builder.append(separator);
        builder.append(exception.getMessage());
        builder.append(suffix);
        return layer.getLayerId();
    }

    /**
     * For example "v", 3, ":", 4 gives "v3:4".
     */
    public static String f(String prefix, int first, String separator, int second) {
        return new StringBuilder(prefix).append(first).append(separator).append(second).toString();
    }

    public static HashMap g(Class type, com.google.firebase.encoders.proto.a_2 value) {
        // Returns a new mutable map holding the single entry type to value.
        HashMap hashMap = new HashMap<>();
        hashMap.put(type, value);
        return hashMap;
    }

    @Override
    public String a() {
        return SmartlookBase.Y();
    }

    @Override
    public Object apply(Object value) {
        // Never returns normally; a value that is not a Throwable raises ClassCastException
        // instead.
        Throwable cause = (Throwable) value;
        throw new SynchronizationException("Timed out while trying to acquire the lock.", cause);
    }

    // Rebuilds the object from the bundled list of entries, keyed by each entry's d.
    @Override
    public com.google.android.exoplayer2.h_2 c(Bundle state) {
        c_2 creator = j7.q_2.a_2.f;
        j7.q_2 empty = j7.q_2.e;
        // The list is read from the key Integer.toString(0, 36), that is "0", with an empty
        // ImmutableList as the third argument.
        List entries = m7.b_2.b(creator, state.getParcelableArrayList(Integer.toString(0, 36)), ImmutableList.of());
        ImmutableMap.b_2 builder = new ImmutableMap.b_2<>(4);
        for (int i = 0; i < entries.size(); i++) {
            j7.q_2.a_2 entry = (j7.q_2.a_2) entries.get(i);
            builder.c(entry.d, entry);
        }
        return new j7.q_2(builder.b());
    }

    @Override
    public void invoke(Object listener) {
        ((y5.b_2) listener).q();
    }

    @Override
    public void run(EventsServiceError error) {
        MapTelemetryImpl.c(error);
    }

    // The arguments are not kept.
    public v_2(y5.b_2.a_2 source, x6.k_2 value) {
    }
}
