/*
 * Groups small static helpers with two callbacks. a and c hand layout values, each with its
 * setter, to Updater.c and then wrap a composer in a new z0_2. d and f chain appends onto a
 * StringBuilder. invoke casts its argument to x1_2.c_2 and calls i, and b reads the application's
 * minimum SDK version from the context.
 */
package androidx.compose.animation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.z0_2;
import androidx.compose.ui.layout.f0_2;
import androidx.compose.ui.platform.l2_2;
import androidx.compose.ui.unit.LayoutDirection;

import com.google.android.exoplayer2.x1_2;

public final class b_2 implements m7.m.a_2, nb.f_2.a_2 {
    /**
     * Calls composer.C() before the four Updater.c calls and composer.c() after them. The updates
     * run in the order policy, density, direction, configuration, each on its own composer, and
     * the result wraps updaterComposer rather than composer.
     */
    public static z0_2 a(androidx.compose.runtime.e_2 composer, androidx.compose.runtime.e_2 policyComposer, f0_2 measurePolicy, ee.p_2 setMeasurePolicy, androidx.compose.runtime.e_2 densityComposer, q0.c_2 density, ee.p_2 setDensity, androidx.compose.runtime.e_2 directionComposer, LayoutDirection layoutDirection, ee.p_2 setLayoutDirection, androidx.compose.runtime.e_2 configurationComposer, l2_2 configuration, ee.p_2 setConfiguration, androidx.compose.runtime.e_2 updaterComposer) {
        composer.C();
        Updater.c(policyComposer, measurePolicy, setMeasurePolicy);
        Updater.c(densityComposer, density, setDensity);
        Updater.c(directionComposer, layoutDirection, setLayoutDirection);
        Updater.c(configurationComposer, configuration, setConfiguration);
        composer.c();
        return new z0_2<>(updaterComposer);
    }

    // Always throws a NullPointerException.
    public static void e(Object owner, int first, int second, int third) {
        throw null;
    }

    /**
     * Like a, but only the configuration is updated and no C() call comes first.
     */
    public static z0_2 c(ComposerImpl composer, l2_2 configuration, ee.p_2 setConfiguration, ComposerImpl updaterComposer) {
        Updater.c(composer, configuration, setConfiguration);
        composer.c();
        return new z0_2<>(updaterComposer);
    }

    /**
     * initialLength only sizes the buffer; a null string appends "null", and the builder itself is
     * returned.
     */
    public static StringBuilder d(int initialLength, String first, String second, String third, String fourth) {
        return new StringBuilder(initialLength).append(first).append(second).append(third).append(fourth);
    }

    /**
     * For example "t=", 42, "ms" adds "t=42ms".
     */
    public static void f(StringBuilder builder, String prefix, long value, String suffix) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
    }

    @Override
    public void invoke(Object listener) {
        ((x1_2.c_2) listener).i();
    }

    /**
     * Returns the application's minimum SDK version, or an empty string when it is not available.
     */
    @Override
    public String b(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // minSdkVersion exists only from API 24, so older devices or a null info give "".
        return (applicationInfo == null || Build.VERSION.SDK_INT < 24) ? "" : String.valueOf(applicationInfo.minSdkVersion);
    }
}
