/*
 * Static composer and string helpers plus two callbacks: b builds a
 * com.google.firebase.heartbeatinfo.a_2 from a component container, and invoke calls K on a
 * y5.b_2.
 */
package androidx.compose.compiler.plugins.kotlin;

import android.content.Context;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.z0_2;
import androidx.compose.ui.layout.f0_2;
import androidx.compose.ui.platform.l2_2;
import androidx.compose.ui.unit.LayoutDirection;

import com.google.android.exoplayer2.l1_2;

import ee.p_2;

import va.s_2;

public final class g_2 implements va.e_2, m7.m.a_2 {
    public g_2() {
    }

    /**
     * Unlike the b_2 version, composer itself takes the measure-policy update and no C() call
     * comes first; composer.c() runs after all four updates, and the result wraps updaterComposer.
     */
    public static z0_2 a(ComposerImpl composer, f0_2 measurePolicy, p_2 setMeasurePolicy, ComposerImpl densityComposer, q0.c_2 density, p_2 setDensity, ComposerImpl directionComposer, LayoutDirection layoutDirection, p_2 setLayoutDirection, ComposerImpl configurationComposer, l2_2 configuration, p_2 setConfiguration, ComposerImpl updaterComposer) {
        Updater.c(composer, measurePolicy, setMeasurePolicy);
        Updater.c(densityComposer, density, setDensity);
        Updater.c(directionComposer, layoutDirection, setLayoutDirection);
        Updater.c(configurationComposer, configuration, setConfiguration);
        composer.c();
        return new z0_2<>(updaterComposer);
    }

    /**
     * Returns the builder, not a String, so callers can keep appending.
     */
    public static StringBuilder c(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    @Override
    public Object b(s_2 componentContainer) {
        // Fetches the Context and ta.d_2 through c, db.f_2 through g and nb.g_2 through k, then
        // passes them to the constructor in that order.
        return new com.google.firebase.heartbeatinfo.a_2(componentContainer.c(Context.class), componentContainer.c(ta.d_2.class).c(), componentContainer.g(db.f_2.class), componentContainer.k(nb.g_2.class));
    }

    @Override
    public void invoke(Object listener) {
        ((y5.b_2) listener).K();
    }

    // The arguments are not kept.
    public g_2(y5.b_2.a_2 source, l1_2 value) {
    }
}
